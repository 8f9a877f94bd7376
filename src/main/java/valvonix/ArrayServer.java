package valvonix;

/** A group of the server list: its name and its servers. */
public class ArrayServer {
   public String nameServers;
   /**
    * Starts empty rather than null, so a group with no servers can be looped over as it is.
    */
   public Server[] servers = new Server[0];
}
