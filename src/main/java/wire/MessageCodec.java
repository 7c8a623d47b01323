package wire;

import org.json.JSONObject;

public class MessageCodec {
	private MessageEncoder encoder;
	private MessageDecoder decoder;

	public MessageCodec() {
	}

	public byte[] encode(String key, String value) throws Exception {
		return encoder.encode(key, value);
	}

	public String encodeToString(String data, String key) throws Exception {
		return new String(encoder.encode(data, key));
	}

	public void updateSchemas(JSONObject fbManifest, JSONObject fetchedSchema) {
		if (encoder == null) {
			encoder = new MessageEncoder(fbManifest);
		} else {
			encoder.setSchema(fbManifest);
		}

		if (decoder == null) {
			decoder = new MessageDecoder(fetchedSchema);
		} else {
			decoder.setSchema(fetchedSchema);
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
