package valvonix;

/** The owner that a LangLa_TextBlock is made for; the first commit gives it no members. */
public class LangLa_TextOwner {
}
