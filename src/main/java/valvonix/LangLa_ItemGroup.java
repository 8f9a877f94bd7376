/*
 * Bundles a name, an array of Item objects and an enabled flag, all stored as given.
 */
package valvonix;

public class LangLa_ItemGroup {
   public String name;
   public Item[] items;
   public boolean enabled;

   public LangLa_ItemGroup(String name, Item[] arr, boolean flag) {
      this.name = name;
      this.items = arr;
      this.enabled = flag;
   }
}
