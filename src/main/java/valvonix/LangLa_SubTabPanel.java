package valvonix;

/**
 * A tab panel whose picked tab is also kept in GameSrc.subTabIndex (LangLa_TabPanel stores it), so
 * the game remembers it after the panel closes.
 */
public abstract class LangLa_SubTabPanel extends LangLa_TabPanel
{
	public LangLa_SubTabPanel(MainScreen screen)
	{
		// It adds nothing of its own. The storage of the picked tab is in LangLa_TabPanel.
		super( screen );
	}
}
