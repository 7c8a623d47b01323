/*
 * A typed record whose payload is an order with a numeric id.
 */
package app.model;

import app.data2.TypedRecord;

public class OrderResponse extends TypedRecord<OrderResponse.Order> {
    public static class Order {
        public long id;
    }
}
