/*
 * Holds the GameSrc it was built with, as an SDK payment callback.
 */
package valvonix;

import com.listener.SDKPaymentCallback;

class LangLa_PaymentCallback implements SDKPaymentCallback
{
	GameSrc game;

	LangLa_PaymentCallback(GameSrc game)
	{
		this.game = game;
	}
}
