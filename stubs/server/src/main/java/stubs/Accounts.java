// Stand-in for the account and push-alert API (apps.scoreapp.example): the calls the app's
// LoginApiService makes, with accounts, codes, device ids and alerts kept in memory. Codes and new
// passwords that a real server would e-mail are printed in the log.
package stubs;

import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Accounts {
    public static class Account {
        public int id;
        public String username, email, password, country, countryId, code;
        public boolean verified;
        public int newPassword;
    }

    public final List<Account> accounts = new ArrayList<>();
    public final Set<String> devices = new LinkedHashSet<>();
    /** device|match|push type -> status */
    public final Map<String, String> alerts = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    synchronized JsonObject call(String name, Map<String, String> q) {
        switch (name) {
            case "register": return register(q);
            case "login": return login(q.get("username"), q.get("password"));
            case "active_mail": return sendCode(q.get("email"));
            case "auth_email": return verify(q.get("code"));
            case "forgot_password": return forgot(q.get("email"));
            case "change_password": return changePassword(q.get("user_id"), q.get("new_password"));
            case "save_device_id": return saveDevice(q.get("device_id"));
            default: return null;
        }
    }

    static JsonObject answer(int status, String msg, Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (a != null) {
            JsonObject d = new JsonObject();
            d.addProperty("id", a.id);
            d.addProperty("username", a.username);
            d.addProperty("email", a.email);
            d.addProperty("country_name", a.country);
            d.addProperty("country_id", a.countryId);
            d.addProperty("is_new_password", a.newPassword);
            o.add("data", d);
        }
        return o;
    }

    Account find(String key, boolean byEmail) {
        if (key == null) return null;
        for (Account a : accounts) if (key.equalsIgnoreCase(byEmail ? a.email : a.username)) return a;
        return null;
    }

    JsonObject register(Map<String, String> q) {
        String username = q.getOrDefault("username", ""), email = q.getOrDefault("email", "");
        if (username.isEmpty() || email.isEmpty() || q.getOrDefault("password", "").isEmpty())
            return answer(0, "The fields mustn't be empty", null);
        if (find(username, false) != null || find(email, true) != null)
            return answer(0, "The user name or email is already used", null);
        Account a = new Account();
        a.id = accounts.size() + 1;
        a.username = username; a.email = email; a.password = q.get("password");
        a.country = q.get("country"); a.countryId = q.get("country_id");
        accounts.add(a);
        Servers.log("registered " + username + " <" + email + ">, not verified yet");
        return answer(1, "Registered, please verify your email", null);
    }

    JsonObject login(String username, String password) {
        Account a = find(username, false);
        if (a == null || !a.password.equals(password)) return answer(0, "User name or password is incorrect", null);
        if (!a.verified) return answer(2, "Please verify your email", a);
        return answer(1, "OK", a);
    }

    JsonObject sendCode(String email) {
        Account a = find(email, true);
        if (a == null) return answer(0, "Unknown email", null);
        a.code = String.format("%06d", random.nextInt(1_000_000));
        Servers.log("verification code for " + email + ": " + a.code);
        return answer(1, "Sent a code to " + email, null);
    }

    JsonObject verify(String code) {
        for (Account a : accounts)
            if (a.code != null && a.code.equals(code)) {
                a.verified = true;
                a.code = null;
                return answer(1, "Verified", a);
            }
        return answer(0, "The code is incorrect", null);
    }

    JsonObject forgot(String email) {
        Account a = find(email, true);
        if (a == null) return answer(0, "Unknown email", null);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) b.append((char) ('a' + random.nextInt(26)));
        a.password = b.toString();
        a.newPassword = 1;
        Servers.log("new password for " + email + ": " + a.password);
        return answer(1, "Sent a new password to " + email, null);
    }

    JsonObject changePassword(String userId, String password) {
        for (Account a : accounts)
            if (String.valueOf(a.id).equals(userId) && password != null && password.length() >= 6) {
                a.password = password;
                a.newPassword = 0;
                return answer(1, "Password changed", a);
            }
        return answer(0, "Have an error occurred", null);
    }

    JsonObject saveDevice(String deviceId) {
        JsonObject o = new JsonObject();
        boolean added = deviceId != null && !deviceId.isEmpty() && devices.add(deviceId);
        o.addProperty("status", added ? "1" : "0");
        o.addProperty("msg", added ? "Saved" : "Already saved");
        return o;
    }

    synchronized JsonObject alert(Map<String, String> q) {
        alerts.put(q.get("device") + "|" + q.get("match_id") + "|" + q.get("push_type"), q.get("status"));
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("msg", "Saved");
        return o;
    }
}
