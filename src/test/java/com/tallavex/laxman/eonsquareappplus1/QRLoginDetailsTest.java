/*
 * Round-trip tests for QR text. A server or user object is serialised with Gson and encoded with
 * encodeStringNew, then read back through getLoginDetailsFromQR or getUserDetailsFromQR. Each test
 * also checks that the other reader returns null, so one kind of QR is never taken for the other.
 * A third test covers the older dash format: each field is encoded on its own with encodeString,
 * and the fields are joined with "-", with the port optional.
 */
package com.tallavex.laxman.eonsquareappplus1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginDetails;
import com.tallavex.laxman.eonsquareappplus1.user.UserDetailsObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * QR texts built as UserDetailsActivity and MyServersFragment build them, read back as
 * LoginPageFragment reads them: server first, then user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class QRLoginDetailsTest {

    @Test
    public void serverQrReadsBackAsServerAndNotAsUser() {
        ServerLoginDetails server = new ServerLoginDetails("Home", "192.168.1.20", 8080, "admin", "admin123", false);
        // Same encoding the app uses for a server's QR: Gson JSON, then encodeStringNew.
        String qr = UtilityFunctions.encodeStringNew(new Gson().toJson(server));

        ServerLoginDetails read = UtilityFunctions.getLoginDetailsFromQR(qr);

        assertEquals("Home", read.getName());
        assertEquals("192.168.1.20", read.getIp());
        assertEquals(8080, read.getPort());
        assertEquals("admin", read.getUser());
        assertEquals("admin123", read.getPassword());
        // Server JSON handed to the user reader must yield null, not a half-filled user.
        assertNull(UtilityFunctions.getUserDetailsFromQR(qr));
    }

    @Test
    public void userQrReadsBackAsUserAndNotAsServer() {
        UserDetailsObj user = new UserDetailsObj();
        user.setId("42");
        user.setEmail("ravi@example.com");
        user.setName("ravi@example.com");
        user.setPassword("secret");
        user.setMobile("9800000000");
        user.setProject("Lakeside Residency");
        user.setBuilding("B");
        user.setFlat(12);
        // The user is encoded the same way as a server, so only the JSON's fields tell the two
        // apart.
        String qr = UtilityFunctions.encodeStringNew(new Gson().toJson(user));

        UserDetailsObj read = UtilityFunctions.getUserDetailsFromQR(qr);

        assertEquals("ravi@example.com", read.getEmail());
        assertEquals("Lakeside Residency", read.getProject());
        assertEquals("B", read.getBuilding());
        assertEquals(12, read.getFlat());
        // User JSON handed to the server reader must yield null.
        assertNull(UtilityFunctions.getLoginDetailsFromQR(qr));
    }

    @Test
    public void oldDashQrGivesServerWithDefaultOrGivenPort() {
        String user = UtilityFunctions.encodeString("guest");
        String pass = UtilityFunctions.encodeString("pass99");
        String ip = UtilityFunctions.encodeString("192.168.1.20");

        // Three parts, in the order user, password and address, with no port, so the port falls
        // back to Constants.SERVER_PORT.
        ServerLoginDetails three = UtilityFunctions.getLoginDetailsFromQR(user + "-" + pass + "-" + ip);
        assertEquals("guest", three.getUser());
        assertEquals("pass99", three.getPassword());
        assertEquals("192.168.1.20", three.getIp());
        assertEquals(Constants.SERVER_PORT, three.getPort());

        // A fourth encoded part sets the port, here 8080.
        ServerLoginDetails four = UtilityFunctions.getLoginDetailsFromQR(
                user + "-" + pass + "-" + ip + "-" + UtilityFunctions.encodeString("8080"));
        assertEquals("192.168.1.20", four.getIp());
        assertEquals(8080, four.getPort());
    }
}
