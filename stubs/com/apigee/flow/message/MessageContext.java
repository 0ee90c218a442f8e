// Stand-in for the gateway's API: flow variables in a plain map
package com.apigee.flow.message;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageContext {
    public final Map<String, Object> variables = new LinkedHashMap<>();

    public Object getVariable(String name) {
        return variables.get(name);
    }

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }
}
