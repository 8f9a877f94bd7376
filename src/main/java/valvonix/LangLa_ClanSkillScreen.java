package valvonix;

/**
 * The clan skill screen, as LangLa_TextDialog's confirm (3001) reads it: the open tab (5 sells
 * skills), the skill picked in slots[2], and the clan's money and level. The confirm it asks for
 * comes back here as action 2003. What opens it is not in the first commit.
 */
public class LangLa_ClanSkillScreen extends LangLa_Dialog {
	public byte tab;
	/**
	 * slots[2] holds the picked skill that the confirm reads.
	 */
	public LangLa_MenuData[] slots = new LangLa_MenuData[3];
	public long money;
	public int level;

	@Override
	public void update() {
	}

	@Override
	public void notifyAction(int action, Object data, LangLa_Control source) {
		// Every action from its controls passes on unchanged; the two-argument notifyAction
		// ignores actions.
		this.dispatchAction(action, data, source);
	}

	@Override
	public void notifyAction(int action, Object data) {
	}
}
