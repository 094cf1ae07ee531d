/*
 * Callback that receives an action name and a map of options.
 */
package service;

import java.util.Map;

public interface EventListener{
	void onEvent(String action, Map<String, Object> options);
}
