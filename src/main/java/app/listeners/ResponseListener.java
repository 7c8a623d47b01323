/*
 * Callback that receives a decoded response message.
 */
package app.listeners;

import app.response.MessageCodec.Message;

public interface ResponseListener {
    void onResponse(Message msg);
}
