/*
 * Orders entities for drawing: higher getDrawOrder first, then smaller cy, then larger cx.
 */
package valvonix;

import java.util.Comparator;

class LangLa_EntityComparator implements Comparator
{
	@Override
	public int compare( Object first, Object second )
	{
		Entity entity;
		int order = ( entity = (Entity) first ).getDrawOrder();
		Entity other;
		int otherOrder;
		if( ( otherOrder = ( other = (Entity) second ).getDrawOrder() ) == order )
		{
			// With equal orders, cy 10 comes before cy 20, and with equal cy, cx 30 comes before
			// cx 5.
			return entity.cy == other.cy ? other.cx - entity.cx : entity.cy - other.cy;
		}
		else
		{
			// Order 5 against order 2 gives 2 - 5 = -3, so the higher order sorts first.
			return otherOrder - order;
		}
	}
}
