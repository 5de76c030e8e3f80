// Stands in for the app's chat server (see ChatServer): the STUN entry that its ICE server lists name.
// A minimal RFC 5389 binding responder on a UDP port of this machine, so the entry the config and twilio
// datasets hand out is a working one on this host and names no outside host.
package stubs.server;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;

final class Stun implements Closeable {

    private static final int MAGIC_COOKIE = 0x2112A442;
    private static final short BINDING_REQUEST = 0x0001;
    private static final short BINDING_SUCCESS = 0x0101;
    private static final short XOR_MAPPED_ADDRESS = 0x0020;

    private final DatagramSocket socket;
    private final Thread thread;

    Stun(InetAddress host) throws SocketException {
        socket = new DatagramSocket(new InetSocketAddress(host, 0));
        thread = new Thread(this::serve, "stub-stun");
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    private void serve() {
        byte[] buf = new byte[1500];
        while (!socket.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(in);
                byte[] reply = answer(in);
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
                }
            } catch (IOException e) {
                if (socket.isClosed()) return;
            }
        }
    }

    /** The binding success response for a binding request, or null for anything else. */
    static byte[] answer(DatagramPacket in) {
        if (in.getLength() < 20) return null;
        ByteBuffer req = ByteBuffer.wrap(in.getData(), in.getOffset(), in.getLength());
        short type = req.getShort();
        req.getShort(); // length
        int cookie = req.getInt();
        if (type != BINDING_REQUEST || cookie != MAGIC_COOKIE) return null;
        byte[] transaction = new byte[12];
        req.get(transaction);

        byte[] address = in.getAddress().getAddress();
        byte[] cookieAndTransaction = ByteBuffer.allocate(16).putInt(MAGIC_COOKIE).put(transaction).array();
        int valueLength = 4 + address.length;
        ByteBuffer out = ByteBuffer.allocate(20 + 4 + valueLength);
        out.putShort(BINDING_SUCCESS).putShort((short) (4 + valueLength)).putInt(MAGIC_COOKIE).put(transaction);
        out.putShort(XOR_MAPPED_ADDRESS).putShort((short) valueLength);
        out.put((byte) 0).put((byte) (address.length == 4 ? 0x01 : 0x02));
        out.putShort((short) (in.getPort() ^ (MAGIC_COOKIE >>> 16)));
        for (int i = 0; i < address.length; i++) {
            out.put((byte) (address[i] ^ cookieAndTransaction[i]));
        }
        return out.array();
    }

    @Override
    public void close() {
        socket.close();
        thread.interrupt();
    }
}
