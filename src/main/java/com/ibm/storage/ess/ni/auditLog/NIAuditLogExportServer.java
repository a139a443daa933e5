package com.ibm.storage.ess.ni.auditLog;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * NIAuditLogExportServer sets up a server socket and listens for clients who
 * connect to it. Once a connection is established, the server expects a
 * validation key from the client so that we can validate that this client is
 * authorized. If validated, a stream of bytes will be sent to the client
 * containing the contents of the audit log.
 */
public class NIAuditLogExportServer implements Runnable {

    // Get a logger instance
    private static final Logger logger = NILoggerFactory
            .getLogger(NIAuditLogExportServer.class);

    // Singleton instance
    private static NIAuditLogExportServer classInstance = null;

    // Port on which to listen
    private static int PORT = Integer.getInteger("com.ibm.storage.ess.ni.auditLog.exportPort", 1755).intValue();

    // Encoder/Decoder
    private static Charset charset = Charset.forName("US-ASCII");
    private static CharsetEncoder encoder = charset.newEncoder();
    private static CharsetDecoder decoder = charset.newDecoder();

    // Reusable buffer
    private static ByteBuffer buffer = ByteBuffer.allocateDirect(1024);

    // Source of the validation keys
    private static SecureRandom random = new SecureRandom();

    Selector selector = null;
    ServerSocketChannel channel = null;

    // Handle to the log file handler
    private NIAuditLogFileHandler logFileHandler = NIAuditLogFileHandler
            .getInstance();

    // List to keep track of the generated keys
    private List keys = Collections.synchronizedList(new ArrayList());

    private Thread threadInstance = null;

    // Error that is returned by the method generateKey
    public final static String KEY_GENERATION_ERROR = "KEY_ERROR";

    /**
     * Constructor. Starts the server thread.
     */
    private NIAuditLogExportServer() {

        // Start the thread
        threadInstance = new Thread(this, NIAuditLogExportServer.class
                .getName());
        threadInstance.start();

    }

    /**
     * Get an instance of the NIAuditLogExportServerClass.
     */
    public static synchronized NIAuditLogExportServer getInstance() {

        if (classInstance == null) {
            classInstance = new NIAuditLogExportServer();
        } else if (!classInstance.isRunning()) {
            classInstance.restart();
        }

        return classInstance;
    }

    /**
     * Creates, inserts into the key list, and returns a validation key.
     * 
     * @return String of the key number.
     */
    public String generateKey() {

        String key = null;
        int counter = 0;

        // Create a validation key and return it to the caller
        do {

            // Generate a random key
            key = String.valueOf(random.nextDouble());

        } while (keys.contains(key) || ++counter > 100);

        // Check to see if we were able to generate a key, or not
        if (counter > 100) {

            // The generation of the key failed
            key = KEY_GENERATION_ERROR;

        } else {

            // Successfully created a key
            keys.add(key);
        }

        return key;
    }

    /**
     * This method is only used for testing, it is not used by the audit log
     * export process.
     * 
     * @param _key
     *            The key to use to validate the export.
     */
    private void addKey(String _key) {
        keys.add(_key);
    }

    /*
     * Ensure that this thread is running. If it crashed for some reason, we
     * will restart it.
     */
    private boolean isRunning() {
        return threadInstance.isAlive();
    }

    /*
     * Called to restart the server.
     */
    private void restart() {

        logger.debug_general("Restarting audit log export server");

        // In case the thread is not dead for some reason, kill it
        threadInstance.interrupt();

        // Remove all keys from the list
        keys.clear();

        // Start a new thread, a finished thread cannot be started again
        threadInstance = new Thread(this, NIAuditLogExportServer.class
                .getName());
        threadInstance.start();
    }

    public void run() {

        logger.enter(this.getClass().getName(), "run");

        try {

            // Create the selector
            selector = SelectorProvider.provider().openSelector();

            // Create a non-blocking server socket and check for connections
            channel = createServerSocketChannel(InetAddress.getLocalHost(),
                    PORT);

            // Register the channel with the selector
            channel.register(selector, SelectionKey.OP_ACCEPT);

            // Wait for an event on one of the registered channels
            boolean listening = true;
            while (listening) {

                if (selector.select() > 0) {

                    // Get the set of keys for the channels that are ready for
                    // i/o
                    Set readyKeys = selector.selectedKeys();

                    // Process each key at a time
                    Iterator i = readyKeys.iterator();
                    while (i.hasNext()) {

                        SelectionKey key = (SelectionKey) i.next();

                        if (key.isAcceptable()) {
                            accept(key);
                        } else if (key.isReadable()) {
                            read(key);
                        } else if (key.isWritable()) {
                            write(key);
                        }

                        // Remove the key from the selected keys set
                        // since it has been processed
                        i.remove();
                    }
                }
            }

            selector.close();
            channel.close();

        } catch (IOException ioe) {
            logger.error("The audit log export server has encountered an error: " + ioe);
            logger.throwable(ioe);

            try {
                if (selector != null) {
                    selector.close();
                }
            } catch (IOException ioe1) {
            }

            try {
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException ioe1) {
            }
        }

        logger.exit(this.getClass().getName(), "run");
    }

    private void accept(SelectionKey key) {

        logger.enter(this.getClass().getName(), "accept");

        ServerSocketChannel serverChannel = (ServerSocketChannel) key.channel();

        try {

            // Accept connection from this client
            SocketChannel clientChannel = serverChannel.accept();
            clientChannel.configureBlocking(false);

            // We will first read from the socket
            // Register the connector with the read selector
            SelectionKey clientKey = clientChannel.register(selector,
                    SelectionKey.OP_READ);

            // Attach state for this connection
            NIAuditLogExportState state = new NIAuditLogExportState(0);
            clientKey.attach(state);

        } catch (Exception e) {
            logger.throwable(e);
        }

        logger.exit(this.getClass().getName(), "accept");
    }

    private void read(SelectionKey key) {

        logger.enter(this.getClass().getName(), "read");

        // Get client channel
        SocketChannel channel = (SocketChannel) key.channel();

        // If we are closing the socket, then we ignore reads
        if (!key.isValid() || !channel.isOpen()) {
            logger.exit(this.getClass().getName(), "read");
            return;
        }

        buffer.clear();

        // Get the current state of operation for this key
        NIAuditLogExportState state = (NIAuditLogExportState) key.attachment();

        if (state.getState() == 0) {

            try {
                // Read the bytes from the client
                int bytes = channel.read(buffer);
                buffer.flip();

                // Check to see if we have a valid key from the client
                String inputKey = decoder.decode(buffer).toString();
                logger.debug_detailed("Read " + bytes + " bytes from client");

                if (keys.contains(inputKey)) {
                    
                    logger.debug_general("Key is valid, client [" + channel + "] accepted");
                    
                    // If the key is valid, then remove it from the
                    // keys list and move the key/client to the write set
                    keys.remove(inputKey);

                    state.setKey(inputKey);
                    state.setState(2);

                    // Now make the channel writeable by changing the
                    // ops for the key
                    key.interestOps(SelectionKey.OP_WRITE);

                } else {

                    logger.debug_general("Key is invalid, disconnecting client [" + channel + "]");
                    
                    // Close the channel
                    channel.close();
                }

            } catch (IOException ioe) {

                try {
                    channel.close();
                } catch (IOException ioe1) {
                }
            }

        } else if (state.getState() == 3) {

            // This read receives the client's reply to the validation
            try {

                int bytes = channel.read(buffer);
                buffer.flip();
                logger.debug_detailed("Read " + bytes + " bytes from client, text = " + decoder.decode(buffer).toString());

                state.setState(4);

                // Move this key to the write set so that the file
                // can be sent
                key.interestOps(SelectionKey.OP_WRITE);

            } catch (IOException ioe) {

                try {
                    channel.close();
                } catch (IOException ioe1) {
                }
            }
        }

        logger.exit(this.getClass().getName(), "read");
    }

    private void write(SelectionKey key) {

        logger.enter(this.getClass().getName(), "write");

        // Get client channel
        SocketChannel channel = (SocketChannel) key.channel();

        // If we are closing the socket, then we ignore writes
        if (!key.isValid() || !channel.isOpen()) {
            logger.exit(this.getClass().getName(), "write");
            return;
        }

        buffer.clear();

        // Get the current state of operation for this key
        NIAuditLogExportState state = (NIAuditLogExportState) key.attachment();

        if (state.getState() == 2) {

            try {

                // Client connection was validated
                encoder.encode(CharBuffer
                        .wrap("VALIDATED"), buffer, false);
                buffer.flip();

                // Write message back to the client
                channel.write(buffer);

                // Now wait for the client to signal the start of the
                // transfer
                state.setState(3);

                // Move this key back to the read set
                key.interestOps(SelectionKey.OP_READ);

            } catch (IOException ioe) {

                try {

                    channel.close();
                    key.attach(null);

                } catch (IOException ioe1) {
                }

            }

        } else if (state.getState() == 4) {

            // Send the file
            try {

                FileChannel fChannel = state.getFileChannel();

                // Did we start the transfer yet?
                if (fChannel == null) {

                    // At this point, we are ready to perform the transfer

                    // Compress the file before we send it across to the client
                    File file = new File(logFileHandler.getFilePath(), state
                            .getKey());

                    logFileHandler.compressFile(file);

                    // Get a channel to the file
                    fChannel = new FileInputStream(file).getChannel();
                    state.setFileChannel(fChannel);
                    state.setCompressedFile(file);

                    // Mark the file to be deleted on exit
                    file.deleteOnExit();

                    logger.debug_detailed("Created compressed file: " + file);
                }

                long position = fChannel.transferTo(fChannel.position(),
                        NIAuditLogExportState.CHUNK_SIZE, channel);
                fChannel.position(fChannel.position() + position);

                logger.debug_detailed("--> Sending chunks of file: position: " + position + " , file position: " + fChannel.position());

                // Are we done sending across the bytes?
                if (fChannel.position() >= fChannel.size()) {

                    // Close up and delete the file from the file system
                    fChannel.close();
                    key.attach(null);
                    channel.close();

                    state.getCompressedFile().delete();
                }
            } catch (IOException ioe) {

                try {

                    channel.close();
                    key.attach(null);

                } catch (IOException ioe1) {
                }

                try {
                    if (state.getFileChannel() != null) {
                        state.getFileChannel().close();
                    }
                } catch (IOException ioe1) {
                }

                if (state.getCompressedFile() != null) {
                    state.getCompressedFile().delete();
                }
            }
        }

        logger.exit(this.getClass().getName(), "write");
    }

    /**
     * Returns the port that the server is listening on.
     * 
     * @return int The port on which the server is listening.
     */
    public int getPort() {
        return PORT;
    }

    // Create a non-blocking server socket channel
    private static ServerSocketChannel createServerSocketChannel(
            InetAddress hostAddress, int port) throws IOException {

        // Create a non-blocking server socket channel
        ServerSocketChannel channel = ServerSocketChannel.open();
        channel.configureBlocking(false);

        // Bind to the specified port
        channel.socket().bind(new InetSocketAddress(hostAddress, port));

        return channel;
    }

    public static void main(String[] args) {

        NIAuditLogExportServer server = NIAuditLogExportServer.getInstance();
        System.out.println("Generated key: " + server.generateKey());
        server.addKey("key");
    }
}
