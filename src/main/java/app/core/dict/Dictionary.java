package app.core.dict;

import app.support.ResourceReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Codes of app and media names, read from apps.txt beside this class: the name on line n has
 * code n. Code 0 stands for the empty name and for any name or code the file does not hold.
 */
public class Dictionary extends ResourceReader {

    private static final Dictionary instance = new Dictionary();

    private final List<String> names = new ArrayList<>();
    private final Map<String, Integer> codes = new HashMap<>();

    private Dictionary() {
        names.add("");
        names.addAll(readLines("apps.txt"));
        for (int code = 0; code < names.size(); code++) {
            codes.put(names.get(code), code);
        }
    }

    public static Dictionary getInstance() {
        return instance;
    }

    public int codeOf(String name) {
        return codes.getOrDefault(name, 0);
    }

    public String nameOf(int code) {
        return code > 0 && code < names.size() ? names.get(code) : "";
    }
}
