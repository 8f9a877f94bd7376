/*
 * Orders positioned entities from top to bottom by cy, and for equal cy puts the larger cx first.
 */
package valvonix;

import java.util.Comparator;

class LangLa_PositionComparator implements Comparator
{
	@Override
	public int compare( Object first, Object second )
	{
		XYEntity entity = (XYEntity) first;
		XYEntity other = (XYEntity) second;
		return entity.cy == other.cy ? other.cx - entity.cx : entity.cy - other.cy;
	}
}
