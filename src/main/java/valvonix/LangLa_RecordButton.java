package valvonix;

/**
 * The voice record button's state: LangLa_VoiceRecorder enables it again when a recording ends.
 */
public class LangLa_RecordButton {
	private static LangLa_RecordButton instance;
	public boolean enabled = true;

	/**
	 * Created on the first call and shared by every later call.
	 */
	public static LangLa_RecordButton gI() {
		if (instance == null) {
			instance = new LangLa_RecordButton();
		}
		return instance;
	}
}
