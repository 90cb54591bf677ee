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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** The portal's SMS login: the code sent to the phone is the only one /login/client accepts. */
public class PortalLoginTest {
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
    public void loginAcceptsOnlyTheCodeSentToThePhone() throws Exception {
        assertEquals(1, post("/login/sms", "phone=" + PHONE + "&type =1").get("code").getAsInt());
        String code = PortalApi.smsCodeFor(PHONE);
        String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);

        JsonObject refused = post("/login/client", "username=" + PHONE + "&password=" + wrong);
        assertNotEquals(1, refused.get("code").getAsInt());
        assertEquals("验证码错误", refused.get("message").getAsString());

        JsonObject user = post("/login/client", "username=" + PHONE + "&password=" + code);
        assertEquals(1, user.get("code").getAsInt());
        JsonObject data = user.getAsJsonObject("data");
        assertEquals(PHONE, data.get("phone").getAsString());
        assertFalse(data.get("token").getAsString().isEmpty());
        assertEquals(3, data.getAsJsonObject("siteDto").get("userType").getAsInt());
    }

    private JsonObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.replace(" ", URLEncoder.encode(" ", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return new JsonParser().parse(new String(body.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
