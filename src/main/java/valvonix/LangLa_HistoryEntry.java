package valvonix;

/** One entry that LangLa_History keeps; the first commit gives it no members. */
public class LangLa_HistoryEntry {
}
