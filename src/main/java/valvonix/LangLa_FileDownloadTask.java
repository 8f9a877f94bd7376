/*
 * Downloads one resource file named by a LangLa_FileInfo from DataCenter's resourceUrl in the
 * background, making up to three fetch attempts one second apart. On success it stores the bytes
 * unless the arr_savemap flag is set. It then records their length under arr_check_ plus the
 * file's kind, re-reads the game data and reports completion to CheckVersionScreen. On failure it
 * reports the failure.
 */
package valvonix;

public class LangLa_FileDownloadTask implements Runnable
{
	public CheckVersionScreen screen;
	public LangLa_FileInfo fileInfo;

	public LangLa_FileDownloadTask(CheckVersionScreen screen, LangLa_FileInfo fileInfo)
	{
		this.screen = screen;
		this.fileInfo = fileInfo;
	}

	@Override
	public void run()
	{
		try
		{
			byte[] data = Binary.fetchBytes( DataCenter.gI().resourceUrl + this.fileInfo.fileName );
			// A null result counts as a failed fetch. After the third null the task gives up
			// without writing anything.
			if( data == null )
			{
				Utlis.sleep( 1000L );
				data = Binary.fetchBytes( DataCenter.gI().resourceUrl + this.fileInfo.fileName );
				if( data == null )
				{
					Utlis.sleep( 1000L );
					data = Binary.fetchBytes( DataCenter.gI().resourceUrl + this.fileInfo.fileName );
					if( data == null )
					{
						CheckVersionScreen.onDownloadFailed( this.screen );
						return;
					}
				}
			}
			if( !Binary.readBoolan( "arr_savemap" ) )
			{
				Binary.write( this.fileInfo.path, data );
			}
			Binary.writeInt( "arr_check_" + this.fileInfo.kind, data.length );
			DataCenter.gI().readArrDataGame( true );
			this.fileInfo.loaded = true;
			CheckVersionScreen.onDownloadDone( this.screen );
		}
		catch( Exception e )
		{
			// An exception also empties the screen's download queue and sets the shared hasError
			// flag.
			CheckVersionScreen.onDownloadFailed( this.screen );
			CheckVersionScreen.getDownloadQueue( this.screen ).clear();
			CheckVersionScreen.hasError = true;
		}
	}
}
