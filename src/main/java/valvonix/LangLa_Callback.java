package valvonix;

/**
 * What the maker of a LangLa_ChatInputDialog hands it to hear back; the dialog keeps it and calls
 * nothing on it.
 */
public interface LangLa_Callback {
}
