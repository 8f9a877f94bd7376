package valvonix;

/**
 * A clan skill that can be bought: its price and the clan level it needs.
 */
public class SkillClan {
    /**
     * A long, so a price above 2^31 - 1 still fits.
     */
    public long moneyBuy;
    public int levelNeed;
}
