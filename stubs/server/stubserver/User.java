// Part of the stub server (stands in for the member database behind the app's servers; see StubServer).
package stubserver;

import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.util.List;

/** A member in target/stub-data/users.json: a JSON list of these objects. birth is yyyyMMdd. */
public final class User {
    public String id, pw, name, birth, phone, email;

    public static synchronized List<User> all() throws IOException {
        return Data.read("users.json", new TypeToken<List<User>>() {}.getType());
    }

    /** The user with this id, or null. */
    public static User find(String id) throws IOException {
        for (User u : all()) if (u.id.equals(id)) return u;
        return null;
    }

    /** Writes the list back (e.g. after a changed password). */
    public static synchronized void save(List<User> users) throws IOException {
        Data.write("users.json", users);
    }
}
