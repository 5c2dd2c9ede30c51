/*
 * Serves a small Datasets endpoint on a loopback HTTP server and calls it through a Feign client,
 * once for a dataset that exists and once for one that does not. Jackson decodes the success body
 * into a Dataset. The 404 body is an RFC 7807 problem, which the error decoder raises as a
 * ThrowableProblem that main catches and prints. The server starts before the client is built
 * because the client's URL uses the port the server was bound to.
 */
package com.hcl.onetest.examples;

import com.hcl.onetest.common.error.OTSProblem;
import com.hcl.onetest.common.error.feign.RFC7807ErrorDecoder;
import com.hcl.products.onetest.datasets.model.Dataset;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import feign.Feign;
import feign.Param;
import feign.RequestLine;
import feign.jackson.JacksonDecoder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.zalando.problem.ThrowableProblem;

/**
 * A Feign client of a small Datasets API, served by this example on loopback. The API's errors are RFC 7807
 * problems, decoded by RFC7807ErrorDecoder.
 */
public class ErrorHandlingExample
{
    interface DatasetsApi
    {
        @RequestLine("GET /projects/p1/datasets/{datasetId}")
        Dataset getDataset(@Param("datasetId") String datasetId);
    }

    /**
     * It lists exactly one editing user, so the get(0) on editingUsers in main finds an entry.
     */
    private static final String DATASET = "{\"projectId\":\"p1\",\"datasetId\":\"d1\",\"separator\":\",\","
            + "\"displayName\":\"customers\",\"columnNames\":[\"name\",\"city\"],\"totalRows\":2,"
            + "\"editingUsers\":[{\"displayName\":\"Ann\"}]}";

    /**
     * String.format in serve fills the %s in detail with the requested id. The retry and error-id
     * values under X-OneTest-Server are the ones main prints through the OTSProblem extensions.
     */
    private static final String PROBLEM = "{\"type\":\"urn:onetest:datasets:dataset:not-found\","
            + "\"title\":\"Dataset not found\",\"status\":404,\"detail\":\"No dataset '%s' in project p1\","
            + "\"X-OneTest-Server\":{\"retry\":\"DISALLOWED\",\"error-id\":\"DS-0404\"}}";

    public static void main(String[] args) throws IOException
    {
        // Port 0 lets the system choose a free port, which getAddress reports when the client URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/projects/p1/datasets/", ErrorHandlingExample::serve);
        server.start();
        try
        {
            DatasetsApi api = Feign.builder().decoder(new JacksonDecoder())
                    .errorDecoder(new RFC7807ErrorDecoder())
                    .target(DatasetsApi.class, "http://" + server.getAddress().getHostString() + ":"
                            + server.getAddress().getPort());

            Dataset dataset = api.getDataset("d1");
            System.out.println("Dataset d1: " + dataset.getDisplayName() + ", columns " + dataset.getColumnNames()
                    + ", " + dataset.getTotalRows() + " rows, edited by "
                    + dataset.getEditingUsers().get(0).getDisplayName());

            try
            {
                api.getDataset("d9");
            }
            catch (ThrowableProblem problem)
            {
                // The cast assumes the error decoder produced an OTSProblem, since that type is
                // the one that exposes retry and errorID.
                OTSProblem ots = (OTSProblem) problem;
                System.out.println("Dataset d9: problem " + problem.getStatus().getStatusCode() + " '"
                        + problem.getTitle() + "': " + problem.getDetail() + " (retry " + ots.extensions().retry()
                        + ", error-id " + ots.extensions().errorID() + ")");
            }
        }
        finally
        {
            // Stopping with zero delay inside finally shuts the server down at once, even when one
            // of the calls throws.
            server.stop(0);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException
    {
        String id = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
        boolean found = "d1".equals(id);
        byte[] body = (found ? DATASET : String.format(PROBLEM, id)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", found ? "application/json" : "application/problem+json");
        // Passing the body length sends a fixed-length response. Any id other than d1 gets status
        // 404 with the problem body.
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
