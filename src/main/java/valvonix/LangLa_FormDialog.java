package valvonix;

/**
 * A dialog built as a form: a title in the header, and an icon and a prompt that the subclass
 * paints next to its text boxes. mode 0 is the plain frame; any other mode adds the bottom bar.
 */
public abstract class LangLa_FormDialog extends LangLa_Dialog
{
	public String title;
	public mImage icon;
	public String prompt;

	public LangLa_FormDialog(String title, MainScreen screen, int mode)
	{
		this.title = title;
		this.mainScreen = screen;
		// Only mode 0 leaves closable false; every other value, negative ones too, adds the bottom
		// bar.
		this.closable = mode != 0;
	}

	/** The first text box among the children, or null when the form has none. */
	public mTextBox findTextBox()
	{
		// Children are scanned in the order they were added, so the earliest text box wins.
		for (int i = 0; i < this.children.size(); ++i)
		{
			if (this.children.elementAt(i) instanceof mTextBox)
			{
				return (mTextBox) this.children.elementAt(i);
			}
		}
		return null;
	}

	// A form acts on its touch zones (onHit); actions that carry a value change nothing here.
	@Override
	public void notifyAction(int action, Object data, LangLa_Control source)
	{
	}

	@Override
	public void notifyAction(int action, Object data)
	{
	}

	/**
	 * A form has no per-frame work of its own.
	 */
	@Override
	public void update()
	{
	}
}
