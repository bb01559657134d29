package com.velritia.mobile.http;

/**
 * Receives the result of each request, by the action name the request was sent with. Errors
 * carry the code at args[0] and the message at args[1].
 */
public interface HttpActionHandle {
	void handleActionSuccess(String actionName, Object... args);

	void handleActionError(String actionName, Object... args);
}
