// Stand-in for the game server: a WebSocket server on 127.0.0.1:18082 speaking the client's packet/message framing
// (RalriVik.SocketClient); it answers the handshake (the login), echoes each request's body as its answer, and on a
// control line (on 127.0.0.1:18083 or stdin) pushes a route, drops every connection, or sets the answer to a request body.
package server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {
    public static final int PORT = 18082;
    public static final int CONTROL_PORT = 18083;

    // packet types: 1 handshake, 2 handshake ack, 3 heartbeat, 4 data, 5 kick
    // message types: 0 request, 1 notify, 2 response, 3 push
    private final int port;
    private final int controlPort;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private ServerSocket server;
    private ServerSocket control;

    public GameServer(int port, int controlPort) {
        this.port = port;
        this.controlPort = controlPort;
    }

    public static void main(String[] args) throws IOException {
        GameServer gameServer = new GameServer(PORT, CONTROL_PORT);
        gameServer.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) gameServer.command(line);
        try {
            Thread.currentThread().join(); // stdin ended: keep serving until stopped
        } catch (InterruptedException e) {
            gameServer.stop();
        }
    }

    public void start() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket(port, 50, local);
        control = new ServerSocket(controlPort, 50, local);
        thread(() -> {
            while (!server.isClosed()) {
                try {
                    Connection c = new Connection(server.accept(), ids.incrementAndGet());
                    thread(c::run);
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread(() -> {
            while (!control.isClosed()) {
                try (Socket s = control.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    for (String line; (line = in.readLine()) != null; ) out.println(command(line));
                } catch (IOException e) {
                    if (control.isClosed()) return;
                }
            }
        });
        log("listening on 127.0.0.1:" + port + " (control 127.0.0.1:" + controlPort + ")");
    }

    public void stop() throws IOException {
        server.close();
        control.close();
        for (Connection c : connections) c.socket.close();
    }

    /**
     * One control line: "push [ROUTE] JSON" pushes ROUTE (empty when left out) to every client; "drop" cuts them off;
     * "answer BODY JSON" answers a request whose body is BODY with JSON instead of the echo ("answer BODY" clears it).
     */
    public synchronized String command(String line) {
        line = line.trim();
        if (line.equals("drop")) {
            int n = 0;
            for (Connection c : connections) {
                try {
                    c.socket.close();
                    n++;
                } catch (IOException e) {
                    // already gone
                }
            }
            log("drop " + n + " connection(s)");
            return "ok";
        }
        if (line.startsWith("push ")) {
            String rest = line.substring(5).trim();
            String route = "";
            if (!rest.startsWith("{")) {
                int space = rest.indexOf(' ');
                route = space < 0 ? rest : rest.substring(0, space);
                rest = space < 0 ? "{}" : rest.substring(space + 1).trim();
            }
            if (connections.isEmpty()) log("push: no connection");
            for (Connection c : connections) {
                log("push #" + c.id + " route=\"" + route + "\" " + rest);
                c.sendPacket(4, message(3, 0, route, rest));
            }
            return "ok";
        }
        if (line.startsWith("answer ")) {
            String rest = line.substring(7).trim();
            int end = jsonEnd(rest);
            String body = rest.substring(0, end);
            String answer = rest.substring(end).trim();
            if (answer.isEmpty()) answers.remove(body);
            else answers.put(body, answer);
            log("answer " + body + " -> " + (answer.isEmpty() ? "echo" : answer));
            return "ok";
        }
        if (!line.isEmpty()) log("unknown control line: " + line);
        return "unknown";
    }

    // Where the JSON value at the start of text ends
    private static int jsonEnd(String text) {
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '\\') i++;
                else if (c == '"') quoted = false;
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (--depth == 0) return i + 1;
            } else if (c == ' ' && depth == 0) {
                return i;
            }
        }
        return text.length();
    }

    private static byte[] message(int type, int id, String route, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type << 1);
        if (type == 0 || type == 2) {
            int v = id;
            do {
                int b = v & 0x7F;
                v >>>= 7;
                out.write(v != 0 ? b | 0x80 : b);
            } while (v != 0);
        }
        if (type == 0 || type == 1 || type == 3) {
            byte[] r = route.getBytes(StandardCharsets.UTF_8);
            out.write(r.length);
            out.writeBytes(r);
        }
        out.writeBytes(body.getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private static void log(String line) {
        System.out.println("[game-server] " + line.replace('\n', ' '));
        System.out.flush();
    }

    private class Connection {
        final Socket socket;
        final int id;
        private OutputStream out;

        Connection(Socket socket, int id) {
            this.socket = socket;
            this.id = id;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                String path = upgrade(in);
                connections.add(this);
                log("open #" + id + " " + path);
                while (true) {
                    // Each frame is handled alone and the FIN bit is ignored, so continuation
                    // frames (opcode 0) are dropped, while RFC 6455 servers join fragments into
                    // one message.
                    int b0 = in.readUnsignedByte();
                    int b1 = in.readUnsignedByte();
                    long len = b1 & 0x7F;
                    if (len == 126) len = in.readUnsignedShort();
                    else if (len == 127) len = in.readLong();
                    byte[] mask = new byte[4];
                    // Unmasked client frames are accepted, though RFC 6455 has a server close the
                    // connection on them.
                    if ((b1 & 0x80) != 0) in.readFully(mask);
                    byte[] data = new byte[(int) len];
                    in.readFully(data);
                    for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
                    int opcode = b0 & 0x0F;
                    if (opcode == 8) {
                        sendFrame(8, data);
                        break;
                    } else if (opcode == 9) {
                        sendFrame(10, data);
                    } else if (opcode == 1) {
                        log("text #" + id + " " + new String(data, StandardCharsets.UTF_8));
                    } else if (opcode == 2) {
                        onPacket(data);
                    }
                }
            } catch (IOException e) {
                // the connection ended
            } finally {
                if (connections.remove(this)) log("closed #" + id);
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }

        /**
         * Only the request line and Sec-WebSocket-Key are checked; the Upgrade, Connection and
         * Sec-WebSocket-Version headers that RFC 6455 servers check are not.
         */
        private String upgrade(DataInputStream in) throws IOException {
            String requestLine = readLine(in);
            String key = null;
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0 && h.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) key = h.substring(colon + 1).trim();
            }
            if (requestLine == null || key == null) throw new IOException("not a websocket upgrade");
            String accept;
            try {
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                accept = Base64.getEncoder().encodeToString(sha1.digest(
                        (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            } catch (Exception e) {
                throw new IOException(e);
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return requestLine.split(" ").length > 1 ? requestLine.split(" ")[1] : "/";
        }

        private String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c; (c = in.read()) != '\n'; ) {
                if (c < 0) return null;
                if (c != '\r') line.write(c);
            }
            return line.toString(StandardCharsets.ISO_8859_1);
        }

        private void onPacket(byte[] data) {
            int type = data[0] & 0xFF;
            int length = ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
            String body = new String(data, 4, Math.min(length, data.length - 4), StandardCharsets.UTF_8);
            switch (type) {
                case 1:
                    log("login #" + id + " " + body);
                    // the client reads the server's clock under its time key, which decodes to "" in this build
                    sendPacket(1, ("{\"code\":200,\"sys\":{},\"\":" + System.currentTimeMillis() + "}")
                            .getBytes(StandardCharsets.UTF_8));
                    break;
                case 2:
                    log("ready #" + id);
                    break;
                case 3:
                    sendPacket(3, new byte[0]);
                    break;
                case 4:
                    onMessage(java.util.Arrays.copyOfRange(data, 4, 4 + length));
                    break;
                default:
                    log("packet #" + id + " type " + type);
            }
        }

        private void onMessage(byte[] m) {
            int flag = m[0] & 1;
            int type = (m[0] >> 1) & 7;
            int p = 1;
            int msgId = 0;
            if (type == 0 || type == 2) {
                int shift = 0;
                int b;
                do {
                    b = m[p++] & 0xFF;
                    msgId |= (b & 0x7F) << shift;
                    shift += 7;
                } while (b >= 0x80);
            }
            String route = "";
            if (type == 0 || type == 1 || type == 3) {
                if (flag != 0) {
                    route = String.valueOf(((m[p] & 0xFF) << 8) | (m[p + 1] & 0xFF));
                    p += 2;
                } else {
                    int len = m[p++] & 0xFF;
                    route = new String(m, p, len, StandardCharsets.UTF_8);
                    p += len;
                }
            }
            String body = new String(m, p, m.length - p, StandardCharsets.UTF_8);
            if (type == 0) {
                log("request #" + id + " id=" + msgId + " route=\"" + route + "\" " + body);
                String answer = answers.getOrDefault(body, body);
                sendPacket(4, message(2, msgId, null, answer));
                log("answer #" + id + " id=" + msgId + " " + answer);
            } else {
                log("message #" + id + " type " + type + " route=\"" + route + "\" " + body);
            }
        }

        void sendPacket(int type, byte[] body) {
            byte[] packet = new byte[4 + body.length];
            packet[0] = (byte) type;
            packet[1] = (byte) (body.length >> 16);
            packet[2] = (byte) (body.length >> 8);
            packet[3] = (byte) body.length;
            System.arraycopy(body, 0, packet, 4, body.length);
            sendFrame(2, packet);
        }

        synchronized void sendFrame(int opcode, byte[] payload) {
            try {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(0x80 | opcode);
                if (payload.length < 126) {
                    frame.write(payload.length);
                } else if (payload.length < 65536) {
                    frame.write(126);
                    frame.write(payload.length >> 8);
                    frame.write(payload.length);
                } else {
                    frame.write(127);
                    for (int i = 7; i >= 0; i--) frame.write((int) ((long) payload.length >> (8 * i)));
                }
                frame.writeBytes(payload);
                out.write(frame.toByteArray());
                out.flush();
            } catch (IOException e) {
                // the reader sees the connection end
            }
        }
    }
}
