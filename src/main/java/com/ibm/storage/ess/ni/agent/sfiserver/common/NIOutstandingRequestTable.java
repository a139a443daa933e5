package com.ibm.storage.ess.ni.agent.sfiserver.common;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NITimeoutServerException;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The requests sent to the device that wait for their responses, by tag. Each response is handed
 * to the request's results builder; when the builder is complete, the request's escrow is closed
 * with the results. A request that gets no complete answer in its time closes its escrow with an
 * NITimeoutServerException, and a request that failed with an exception closes it with that.
 */
public class NIOutstandingRequestTable
{
    private static final Logger logger = NILoggerFactory.getLogger(NIOutstandingRequestTable.class);

    private static final NIOutstandingRequestTable table = new NIOutstandingRequestTable();

    /**
     * Hands out the tags of the requests.
     */
    public static class NIRequestID
    {
        private int next = 1;

        public synchronized Integer generateRequestID()
        {
            int id = next++;
            if (next == Integer.MAX_VALUE)
            {
                next = 1;
            }
            return Integer.valueOf(id);
        }
    }

    private static class Request
    {
        final NIEscrow escrow;
        final NIResultsBuilder builder;
        final TimerTask timeout;

        Request(NIEscrow escrow, NIResultsBuilder builder, TimerTask timeout)
        {
            this.escrow = escrow;
            this.builder = builder;
            this.timeout = timeout;
        }
    }

    private final NIRequestID requestID = new NIRequestID();

    private final Map<Integer, Request> requests = new HashMap<Integer, Request>();

    private final Timer timer = new Timer("NIOutstandingRequestTable", true);

    private NIOutstandingRequestTable()
    {
    }

    public static NIOutstandingRequestTable getInstance()
    {
        return table;
    }

    public NIRequestID getNIRequestID()
    {
        return requestID;
    }

    /**
     * Registers a request before it is sent. After timeoutMillis without a complete answer the
     * escrow is closed with an NITimeoutServerException.
     */
    public synchronized void storeOutstandingRequest(final Integer tag, NIEscrow escrow, NIResultsBuilder builder,
                                                     long timeoutMillis)
    {
        TimerTask timeout = new TimerTask()
        {
            public void run()
            {
                timeOut(tag);
            }
        };
        requests.put(tag, new Request(escrow, builder, timeout));
        timer.schedule(timeout, timeoutMillis);
    }

    /**
     * Hands a response to the request's builder, and closes the escrow once the builder is
     * complete.
     */
    public void updateRequest(Integer tag, NIResponseData responseData)
    {
        Request request;
        synchronized (this)
        {
            request = requests.get(tag);
        }
        if (request == null)
        {
            logger.error("Response for a request that is not outstanding, tag " + tag);
            return;
        }
        synchronized (request)
        {
            request.builder.buildResults(responseData);
            if (request.builder.resultsComplete())
            {
                if (remove(tag) != null)
                {
                    request.escrow.close(request.builder.getResults());
                }
            }
        }
    }

    /**
     * Ends the request with the exception.
     */
    public void updateRequest(Integer tag, NIServerException exception)
    {
        Request request = remove(tag);
        if (request != null)
        {
            request.escrow.close(exception);
        }
    }

    /**
     * True while the request with the tag waits for its answer.
     */
    public synchronized boolean isOutstanding(Integer tag)
    {
        return requests.containsKey(tag);
    }

    private void timeOut(Integer tag)
    {
        Request request = remove(tag);
        if (request != null)
        {
            logger.error("Request with tag " + tag + " timed out.");
            request.escrow.close(new NITimeoutServerException(0, "request " + tag + " timed out"));
        }
    }

    private synchronized Request remove(Integer tag)
    {
        Request request = requests.remove(tag);
        if (request != null)
        {
            request.timeout.cancel();
        }
        return request;
    }
}
