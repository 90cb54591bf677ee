package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The RCE login with the portal's SMS code issues an IM token that the IM relay accepts. */
public class RceLoginTest {
    private static final String PHONE = "13800000001";
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginWithSmsCodeIssuesTokenTheRelayAccepts() throws Exception {
        request("POST", "/login/sms", "application/x-www-form-urlencoded", "phone=" + PHONE + "&" + URLEncoder.encode("type ", "UTF-8") + "=1");
        String login = "{\"username\":\"" + PHONE + "\",\"password\":\"" + PortalApi.smsCodeFor(PHONE) + "\",\"status\":\"online\"}";

        JsonObject answer = request("POST", "/rce/user/login", "application/json;charset=utf-8", login);
        assertEquals(10000, answer.get("code").getAsInt());
        JsonObject result = answer.getAsJsonObject("result");
        assertEquals("1", result.getAsJsonObject("staff_info").get("id").getAsString());

        JsonObject connect = request("GET", "/im/connect?token=" + result.get("token").getAsString(), null, null);
        assertEquals(200, connect.get("code").getAsInt());
        assertEquals("1", connect.get("userId").getAsString());
    }

    private JsonObject request(String method, String path, String type, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new JsonParser().parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
