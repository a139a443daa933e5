/*
 * Fetches a gzip-compressed audit log over a socket and writes the uncompressed copy to a given
 * file. exportAuditLog connects to the stored address and port and sends the key as US-ASCII text.
 * It goes on only if the single reply read back is exactly VALIDATED; it then sends BEGIN_TX and
 * streams the socket into a temporary file. That file is gunzipped into the destination by
 * uncompressFile. Every outcome is returned as an NIAuditLogResultImpl carrying the key and port,
 * and the static charset coders and buffer are shared by all instances.
 */
package com.ibm.storage.ess.ni.auditLog;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.results.auditLog.NIAuditLogResult;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIAuditLogResultImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.zip.GZIPInputStream;

/**
 * The NIAuditLogExportClient class is invoked by an external client to copy
 * an audit log from an ESS
 */
public class NIAuditLogExportClient {

    // Get a logger instance
    private static final Logger logger = NILoggerFactory
            .getLogger(NIAuditLogExportClient.class);

    /**
     * Only the constructor uses this field, to read the key and port; exportAuditLog returns a
     * local result it builds itself.
     */
    private NIAuditLogResultImpl result;
    private InetAddress address;
    private String       key;
    private int          port;

    /**
     * Static, so every instance in the JVM uses the same charset, encoder, decoder and buffer
     * below.
     */
    private static Charset charset = Charset.forName("US-ASCII");
    private static CharsetEncoder encoder = charset.newEncoder();
    private static CharsetDecoder decoder = charset.newDecoder();

    /**
     * The 1024-byte capacity caps how much of the server's reply the single read in exportAuditLog
     * can take.
     */
    private static ByteBuffer buffer = ByteBuffer.allocateDirect(1024);

    /**
     * Constructor.
     * 
     * @param _address
     *            The InetAddress object.
     * @param _result
     *            The result holding the validation key and port.
     */
    public NIAuditLogExportClient(InetAddress _address,
            NIAuditLogResultImpl _result) {

        this.address = _address;
        result = _result;
        this.key = result.getKey();
        this.port = _result.getPort();
    }

    /**
     * Export the audit log over to the external client.
     * 
     * @param file
     *            The destination of the uncompressed audit log.
     * 
     * @return NIAuditLogResult, the native interface audit log result.
     * 
     */
    public NIAuditLogResult exportAuditLog(File file) {

        // This local hides the field of the same name, so the result built here never touches the
        // constructor's object.
        NIAuditLogResultImpl result = null;

        logger.enter(this.getClass().getName(), "exportAuditLog");

        SocketChannel channel = null;
        FileChannel fChannel = null;

        // Assume success until otherwise determined
        result = new NIAuditLogResultImpl(true, 0L, key, port);

        try {

            // Establish connection to server
            logger.debug_general("Connecting to server: " + address + " on port " + port);
            // createSocketChannel leaves the channel blocking, so the connect is complete on
            // return and finishConnect just returns true.
            channel = createSocketChannel(address, port);
            channel.finishConnect();

            // Validate this client connection
            logger.debug_general("Sending validation key to the server");
            // Only the key's bytes are sent, with no terminator or length, so the peer sees the
            // key as whatever arrives in its read.
            channel.write(encoder.encode(CharBuffer.wrap(key)));

            // Wait for reply
            buffer.clear();
            // One read only; it returns -1 when the server closes the connection without replying.
            int bytes = channel.read(buffer);
            logger.debug_detailed("Read " + bytes + " bytes from the server");

            if (bytes == -1) {
                logger.error("No bytes read, validation failed");
                result = new NIAuditLogResultImpl(false, 2L, key, port);
            } else {

                // The flip turns the bytes just read into the readable range the decoder consumes.
                buffer.flip();
                CharBuffer cbuf =  decoder.decode(buffer);
                logger.debug_detailed("Validation response: " + cbuf.toString());

                // An exact match is needed, so a reply that arrives split across reads or with
                // extra bytes counts as a failed validation.
                if (cbuf.toString().equals("VALIDATED")) {
                    
                    try {
                        logger.debug_general("Validation successful");

                        // Create temporary file that we will transfer bytes to
                        File tempFile = new File(file.getParentFile(), key);
                        // A fallback so the temporary file is still removed at JVM exit if an
                        // exception skips the delete below.
                        tempFile.deleteOnExit();
                        // Open for writing
                        fChannel = new FileOutputStream(tempFile,
                                false).getChannel();

                        // Signal the start of the transfer
                        buffer.clear();
                        channel.write(encoder.encode(CharBuffer
                                .wrap("BEGIN_TX")));

                        // Starting at 1 makes the loop run at least once. It stops on the first
                        // transfer that moves 0 bytes, which on this blocking socket means the
                        // stream ended. For example, full chunks of CHUNK_SIZE, then a partial
                        // chunk, then 0 ends the loop.
                        long position = 1;
                        long bytesWritten;
                        while (position > 0) {

                            bytesWritten = fChannel.transferFrom(channel,
                                    fChannel.position(),
                                    NIAuditLogExportState.CHUNK_SIZE);
                            position = bytesWritten;
                            // transferFrom does not move the file channel's position, so it is
                            // advanced by hand; otherwise every chunk would overwrite the start of
                            // the file.
                            fChannel.position(fChannel.position()
                                    + bytesWritten);
                        }

                        // Closed before unzipping so the data is fully written; closing it again
                        // in the finally block has no effect.
                        fChannel.close();

                        // Uncompress the file we received
                        uncompressFile(tempFile, file);

                        // Delete the temporary file
                        tempFile.delete();

                    } catch (IOException ioe) {

                        // Covers failures while writing the temporary file or unzipping it, which
                        // get a code distinct from the connection failures below.
                        logger.throwable(ioe);
                        // Set return code to signify unable to write to file
                        result = new NIAuditLogResultImpl(false,
                                -1099688446L,
                                key, port);
                    }

                } else {
                    
                    logger.error("Validation failed, incorrect key");
                    result = new NIAuditLogResultImpl(false, 2L, key, port);
                }
            }
        } catch (IOException ioe) {

            // Connection, write and read failures all get code 2, the same code as a rejected key.
            logger.error("A problem was encountered while exporting the audit log: " + ioe);
            logger.throwable(ioe);

            result = new NIAuditLogResultImpl(false,
                    2L, key, port);

        } finally {
            
            // Runs on every path, so the socket is released even after success or an exception.
            if (channel != null ) {
                try {
                    channel.close();
                } catch (IOException ioe1) {
                }
            }
            if (fChannel != null) {
                try {
                    fChannel.close();
                } catch (IOException ioe2) {
                }
            }
        }

        logger.exit(this.getClass().getName(), "exportAuditLog", result);

        return result;
    }

    /* Unzip the file to the specified destination */

    private void uncompressFile(File file, File destination) throws IOException {

        // The nested try/finally blocks close each stream even if a later stream fails to open or
        // the copy throws.
        FileInputStream fileIn = new FileInputStream(file);
        try {
            GZIPInputStream in = new GZIPInputStream(fileIn);
            try {
                OutputStream out = new FileOutputStream(destination);
                try {
                    // Transfer bytes from the compressed file to the output file
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of the compressed data, which ends the loop.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } finally {
            fileIn.close();
        }

    }

    // Create a socket channel
    private static SocketChannel createSocketChannel(InetAddress hostAddress,
            int port) throws IOException {

        // A freshly opened channel is blocking, which is what exportAuditLog's reads and transfers
        // rely on.
        SocketChannel sc = SocketChannel.open();
        sc.connect(new InetSocketAddress(hostAddress, port));

        return sc;
    }

    /**
     * Runs one export against the local host on port 1755 with the fixed key "key" and writes to a
     * fixed Windows path.
     */
    public static void main(String[] args) throws UnknownHostException {

        NIAuditLogExportClient client = new NIAuditLogExportClient(
                InetAddress.getLocalHost(), new NIAuditLogResultImpl(true,
                        0L, "key", 1755));
        client.exportAuditLog(new File("c:\\auditLog.txt"));
    }
}
