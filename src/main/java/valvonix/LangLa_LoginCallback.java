/*
 * Holds the AppListener it was built with, as an SDK login callback.
 */
package valvonix;

import com.listener.SDKLoginCallback;

class LangLa_LoginCallback implements SDKLoginCallback
{
	AppListener app;

	LangLa_LoginCallback(AppListener app)
	{
		this.app = app;
	}
}
