package json;

import com.dranolin.website.MainActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;

import mapping.JsonName;

/**
 * Stand-in for the library's JSON parser builder: build().parse(Reader) reads a
 * MainActivity.JsonData, each field bound to the key of its JsonName, and hands on to Gson.
 */
public final class JsonParserBuilder {
    public Parser build() {
        return new Parser(new GsonBuilder()
                .setFieldNamingStrategy(field -> {
                    JsonName name = field.getAnnotation(JsonName.class);
                    return name != null ? name.value() : field.getName();
                })
                .create());
    }

    public static final class Parser {
        private final Gson gson;

        Parser(Gson gson) {
            this.gson = gson;
        }

        public Object parse(Reader reader) {
            return gson.fromJson(reader, MainActivity.JsonData.class);
        }
    }
}
