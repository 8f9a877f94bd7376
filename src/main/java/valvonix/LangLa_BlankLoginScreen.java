/*
 * A login screen whose content drawing consists only of a call to Utlis.paintScreen.
 */
package valvonix;

public class LangLa_BlankLoginScreen extends ScreenLogin
{
	@Override
	public void drawContent( Graphics g )
	{
		Utlis.paintScreen();
	}
}
