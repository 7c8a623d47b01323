/*
 * Bundles one encoder for outgoing JSON and one decoder for incoming bytes, each driven by its own
 * schema object. With the no-argument constructor both stay null until updateSchemas runs, so that
 * call must come before any encode or decode. Later calls swap the schemas in place on the
 * existing instances.
 */
package wire;

import org.json.JSONObject;

public class MessageCodec {
	private MessageEncoder encoder;
	private MessageDecoder decoder;

	public MessageCodec() {
	}

	public byte[] encode(String name, String json) throws Exception {
		return encoder.encode(name, json);
	}

	public String encodeToString(String name, String json) throws Exception {
		// The encoded bytes are turned into text with the platform default charset.
		return new String(encoder.encode(name, json));
	}

	public void updateSchemas(JSONObject clientSchemas, JSONObject serverSchemas) {
		if (encoder == null) {
			encoder = new MessageEncoder(clientSchemas);
		} else {
			encoder.setSchema(clientSchemas);
		}

		if (decoder == null) {
			decoder = new MessageDecoder(serverSchemas);
		} else {
			decoder.setSchema(serverSchemas);
		}
	}

	public MessageCodec(MessageEncoder encoder, MessageDecoder decoder) {
		this.encoder = encoder;
		this.decoder = decoder;
	}

	public String decode(final String key, final byte[] bytes) throws Exception {
		return decoder.decode(key, bytes);
	}

	public String decodeString(String message, String msgName) throws Exception {
		return decoder.decode(msgName, message.getBytes());
	}

}
