/*
 * Declares the record types used for stored settings, the largest being Registry, which holds maps
 * and lists of Slot, Entry, Marker, Node and Timing values plus single Group, Timeline, Bundle,
 * Section, Header, Metrics and Weight parts. The types hold data only, and Item is the one type
 * with a constructor. Nested classes declared without static are inner classes, so each of their
 * instances needs an enclosing SettingsStore object, while the static ones can be created on their
 * own. Several fields in different classes reuse the same FieldIdentifier string.
 */
package app.data;

import java.util.List;
import java.util.Map;

import app.annotation.FieldIdentifier;

public class SettingsStore {

    /**
     * An inner class, so it is created from an existing store, as in store.new Node(); its fields
     * list holds Cell values, which are inner too.
     */
    public class Node {

        @FieldIdentifier("4803e084e8d399b8173012326")
        public String summary;
        @FieldIdentifier("9293afb960f353fbb79dddef90edbc8f173012326")
        public int amount;
        @FieldIdentifier("b56af5ac3dd65fce6f68eeff9e38b132173012326")
        public int position;
        @FieldIdentifier("9030c107523d12f27a383ba0ee24dd88173012326")
        public List<Cell> fields;

    }

    /**
     * Each identifier here also appears elsewhere, for example amount shares its string with
     * Node.position and Marker.position.
     */
    public class Cell {

        @FieldIdentifier("637c6288ea6b12be173012326")
        public String caption;
        @FieldIdentifier("4803e084e8d399b8173012326")
        public String summary;
        @FieldIdentifier("e15fbb314f41892633d40c4c9cb5edb9173012326")
        public int mash;
        @FieldIdentifier("b56af5ac3dd65fce6f68eeff9e38b132173012326")
        public int amount;

    }

    /**
     * Values are stored in Registry.registry, grouped in a list under each String key.
     */
    public class Slot {

        @FieldIdentifier("9d77ec71e0352a5268692fc083ada3a0173012326")
        public int id;
        @FieldIdentifier("0f855ebfa82621927a383ba0ee24dd88173012326")
        public String kind;
        @FieldIdentifier("e15fbb314f41892633d40c4c9cb5edb9173012326")
        public int count;
        @FieldIdentifier("07a0394b04b0567b7a383ba0ee24dd88173012326")
        public int limit;

    }

    /**
     * Lists of Marker are held by Group, Bundle, Section and Registry.hairColor; count reuses the
     * identifier of Cell.mash, Slot.count and Row.q.
     */
    public class Marker {

        @FieldIdentifier("637c6288ea6b12be173012326")
        public String color;
        @FieldIdentifier("b56af5ac3dd65fce6f68eeff9e38b132173012326")
        public int position;
        @FieldIdentifier("e15fbb314f41892633d40c4c9cb5edb9173012326")
        public int count;

    }

    /**
     * Lists of Entry sit under String keys in Registry.folders; position and amount carry the same
     * identifiers as Node.position and Node.amount.
     */
    public class Entry {

        @FieldIdentifier("637c6288ea6b12be173012326")
        public String signature;
        @FieldIdentifier("b56af5ac3dd65fce6f68eeff9e38b132173012326")
        public int position;
        @FieldIdentifier("9293afb960f353fbb79dddef90edbc8f173012326")
        public int amount;

    }

    /**
     * Static, so it can be created without a store; both lists hold Pair values, and checks uses
     * the same identifier as Registry.keys, which holds this type.
     */
    public static class Timeline {

        @FieldIdentifier("181b8c3623d151cb173012326")
        public List<Pair> checks;
        @FieldIdentifier("afbabe45689c3074173012326")
        public List<Pair> slots;

    }

    /**
     * key shares its identifier string with Archive.Label.tz.
     */
    public static class Pair {

        @FieldIdentifier("f55f19e35cf93e74173012326")
        public String key;
        @FieldIdentifier("7f1db92a34364ccf4803e084e8d399b8173012326")
        public String label;

    }

    /**
     * Rows are reached through Bundle.groups; q and r carry the identifiers also used on
     * Marker.count and Marker.position.
     */
    public class Row {

        @FieldIdentifier("56e97449d40f93c6173012326")
        public String name;
        @FieldIdentifier("e15fbb314f41892633d40c4c9cb5edb9173012326")
        public int q;
        @FieldIdentifier("b56af5ac3dd65fce6f68eeff9e38b132173012326")
        public int r;
        @FieldIdentifier("637c6288ea6b12be173012326")
        public String value;
        @FieldIdentifier("ea71a0cba4fe2cc423fd906447b5cc8f173012326")
        public int total;
        @FieldIdentifier("07a0394b04b0567b7a383ba0ee24dd88173012326")
        public int limit;
        @FieldIdentifier("b6dce6a382ae36e8610ba8d82f4baaf1173012326")
        public int flags;

    }

    /**
     * Registry.id holds this type; Section keeps only its items and alt lists, while Bundle has
     * all three and adds groups, with matching identifiers on the shared fields.
     */
    public static class Group {

        @FieldIdentifier("9b9077518fe99c9b388c6485fe74874c173012326")
        public List<Item> items;
        @FieldIdentifier("de51f8a80b71c67c173012326")
        public List<Marker> rows;
        @FieldIdentifier("f4926770853e060d173012326")
        public List<Marker> alt;

    }

    public static class Item {

        @FieldIdentifier("637c6288ea6b12be173012326")
        public String value;
        @FieldIdentifier("8652459a347007104803e084e8d399b8173012326")
        public String summary;
        @FieldIdentifier("bcce3bc57d5a8600173012326")
        public double amount;

        /**
         * Declaring this constructor removes the implicit no-argument one, so each Item is built
         * with all three values; the parameter order is value, amount, summary, not the field
         * order, so new Item("a", 2.5, "b") sets value "a", amount 2.5 and summary "b".
         */
        public Item(String value, double amount, String summary) {
            this.value = value;
            this.amount = amount;
            this.summary = summary;
        }

    }

    public static class Section {

        @FieldIdentifier("9b9077518fe99c9b388c6485fe74874c173012326")
        public List<Item> items;
        @FieldIdentifier("f4926770853e060d173012326")
        public List<Marker> alt;

    }

    /**
     * Registry.title starts as null, so a Registry without an assigned Header reads null there.
     */
    public static class Header {

        @FieldIdentifier("5882bd4307afe2e7253e245bd9b09baa173012326")
        public String name;

    }

    public static class Bundle {

        @FieldIdentifier("9b9077518fe99c9b388c6485fe74874c173012326")
        public List<Item> items;
        @FieldIdentifier("de51f8a80b71c67c173012326")
        public List<Marker> rows;
        @FieldIdentifier("f4926770853e060d173012326")
        public List<Marker> alt;
        /**
         * Row is an inner class, so each element is built from a SettingsStore instance even
         * though Bundle itself is static.
         */
        @FieldIdentifier("78570d6f89bdef4252df829c927699e577d36d1e1102eef9173012326")
        public List<Row> groups;

    }

    /**
     * Used as map values in Registry.message and as Archive.Wrapper.weight; limit shares its
     * identifier string with Metrics.bottom.
     */
    public class Timing {

        @FieldIdentifier("2b9e40a833ad8362173012326")
        public int limit;
        @FieldIdentifier("91699eb0ddfbc59f2ab405cf37a72f4d173012326")
        public long timestamp;

    }

    /**
     * Four int edges that stay zero unless set; Registry.language holds one.
     */
    public static class Metrics {

        @FieldIdentifier("bafdc819ddbe08ef7a383ba0ee24dd88173012326")
        public int right;
        @FieldIdentifier("44cfc77aa48fa036173012326")
        public int left;
        @FieldIdentifier("9191d22afac848c524a9459bff90af33173012326")
        public int top;
        @FieldIdentifier("2b9e40a833ad8362173012326")
        public int bottom;

    }

    /**
     * Holds the other types by map, list or single reference; the fields set to null explicitly
     * match the default, so like every other reference field here they read as null until
     * assigned.
     */
    public class Registry {

        @FieldIdentifier("106d4164c4679d99173012326")
        public String text;
        @FieldIdentifier("0cd2ba87512821eb4d94f76578a55380173012326")
        public Map<String, List<Slot>> registry;
        @FieldIdentifier("817a6fa0bc5cd3d97a383ba0ee24dd88173012326")
        public Map<String, List<Entry>> folders;
        /**
         * Two-level map: the outer String key picks an inner map from String to String.
         */
        @FieldIdentifier("6a37714019406548abe9a87e30a74f64173012326")
        public Map<String, Map<String, String>> lookup = null;
        @FieldIdentifier("a2e6e5030694780b173012326")
        public Map<String, List<Marker>> hairColor;
        /**
         * Values are typed Object, so readers cast each one to the type they expect.
         */
        @FieldIdentifier("b523b9792f0b70e608d72ba104a4b20a173012326")
        public Map<String, Object> attach;
        @FieldIdentifier("7640fe2f2bba40ef98026b5f18cbdc35173012326")
        public Map<String, Object> filter = null;
        @FieldIdentifier("12d35cc80edcbdc8173012326")
        public Map<String, Object> sort = null;
        @FieldIdentifier("2cba653cf6ecabc5cd0cb379566ce213173012326")
        public Map<String, Object> move = null;
        @FieldIdentifier("3515408547fef5f524fc8ed6eb061f4e173012326")
        public Map<String, Object> copy = null;
        @FieldIdentifier("817a6fa0bc5cd3d94ecb6c92adec86f22794e3aa0fa2c534173012326")
        public List<Node> post = null;
        @FieldIdentifier("b08f6d6574073a83173012326")
        public Weight reference;
        @FieldIdentifier("7a41ea0589ef94b83b57edff7ef55e3b7a383ba0ee24dd88173012326")
        public Group id;
        @FieldIdentifier("181b8c3623d151cb173012326")
        public Timeline keys;
        @FieldIdentifier("2de875fb46c933c777d36d1e1102eef9173012326")
        public Bundle bundle;
        @FieldIdentifier("85d7dca11b75999e2ebe6e24fae524cc173012326")
        public Map<String, Timing> message;
        @FieldIdentifier("55ea0c5bd010c2057a383ba0ee24dd88173012326")
        public Section script;
        @FieldIdentifier("8516a847d4502b6d3aee9ed1a84ec11d173012326")
        public Header title = null;
        @FieldIdentifier("91b198c3bd33668f99d9da7644f0e0dd68692fc083ada3a0173012326")
        public Metrics language;

    }

    /**
     * Held by Registry.reference; confidence is set to 0, the same as the float default.
     */
    public class Weight {

        @FieldIdentifier("9191d22afac848c5c3a54d5e98091ac05e511792343cf5e6b48a7fe327fc32ca173012326")
        public float confidence = 0;

    }

}
