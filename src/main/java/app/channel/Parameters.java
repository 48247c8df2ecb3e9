package app.channel;

import java.util.Map;

public interface Parameters {

    public Map<String, String> getValues();

}
