/*
 * Stand-in of the service-desk ticket service
 * (POST https://helpdesk.example/otrs/nph-genericinterface.pl/Webservice/api/CreateTicket?CustomerUserLogin=..&Password=..),
 * for local runs and tests; started by PublicApiStub. Takes the body {"Ticket":{...},"Article":{...}}, keeps the ticket
 * (in memory and as one JSON line in tickets.jsonl of the work folder; the password is not kept) and answers the ids
 * it gives it: {"ArticleID","TicketNumber","TicketID"}. Numbering goes on from the tickets already in the file.
 */
package nbfi.stubs.publicapi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static nbfi.stubs.publicapi.PublicApiStub.JSON;
import static nbfi.stubs.publicapi.PublicApiStub.error;
import static nbfi.stubs.publicapi.PublicApiStub.query;
import static nbfi.stubs.publicapi.PublicApiStub.send;

class ServiceDesk {

    private final Path file;
    private final List<JsonNode> tickets = new ArrayList<>();

    ServiceDesk(Path file) throws IOException {
        this.file = file;
        if (Files.exists(file))
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
                if (!line.isBlank())
                    tickets.add(JSON.readTree(line));
    }

    void createTicket(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            error(ex, 405, "Only POST");
            return;
        }
        JsonNode body;
        try {
            body = JSON.readTree(ex.getRequestBody().readAllBytes());
        } catch (IOException e) {
            error(ex, 400, "Body is not JSON: " + e.getMessage());
            return;
        }
        if (body == null || !body.path("Ticket").isObject() || !body.path("Article").isObject()) {
            error(ex, 400, "Body must be {\"Ticket\":{...},\"Article\":{...}}");
            return;
        }
        Map<String, String> answer = new LinkedHashMap<>();
        synchronized (tickets) {
            int id = tickets.size() + 1;
            answer.put("ArticleID", String.valueOf(id));
            answer.put("TicketNumber", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("10%06d", id));
            answer.put("TicketID", String.valueOf(id));
            ObjectNode ticket = JSON.valueToTree(answer);
            ticket.put("Created", LocalDateTime.now().toString());
            // The Password query parameter is never read and the login is only stored, so any
            // caller gets a ticket here, whereas the real service authenticates the customer user
            // before creating one.
            ticket.put("CustomerUserLogin", query(ex).get("CustomerUserLogin"));
            ticket.set("Ticket", body.get("Ticket"));
            ticket.set("Article", body.get("Article"));
            Files.writeString(file, JSON.writeValueAsString(ticket) + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            tickets.add(ticket);
        }
        System.out.println("Ticket " + answer.get("TicketNumber") + " kept in " + file);
        send(ex, 200, "application/json", JSON.writeValueAsBytes(answer));
    }
}
