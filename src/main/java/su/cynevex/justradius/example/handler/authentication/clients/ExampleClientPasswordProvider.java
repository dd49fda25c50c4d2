/*
 * Serves cleartext passwords from a fixed in-memory map of three user names, filled once in the
 * constructor.
 */
package su.cynevex.justradius.example.handler.authentication.clients;

import java.util.HashMap;
import java.util.Map;

import su.cynevex.justradius.service.handler.authentication.ClientPasswordProvider;

public class ExampleClientPasswordProvider implements ClientPasswordProvider {

    private Map<String, String> users = new HashMap<String, String>();

    public ExampleClientPasswordProvider() {
        users.put("demo", "hello");
        users.put("test", "test2");
        users.put("demo2", "123456789123456789");
    }

    public String getCleartextPassword(Object username) {

        // HashMap.get returns null for a name not in the map, and for any key that is not an equal
        // String.
        return users.get(username);
    }
}
