/*
 * Describes one downloadable file: its storage path, kind, version, remote name and size. The is…
 * tests classify the file by a substring of fileName.
 */
package valvonix;

import java.util.Hashtable;

public class LangLa_FileInfo
{
	public String path;

	public int kind;

	public int version;

	public String fileName;

	public int size;

	public Hashtable attributes;

	/**
	 * Declared volatile so that the download thread's write is seen by other threads.
	 */
	public volatile boolean loaded;

	public boolean isDataGameFile()
	{
		return this.fileName.contains( "arr_data_game" );
	}

	public boolean isJasrLib()
	{
		return this.fileName.contains( "jasr.dll" );
	}

	public boolean isLauncher()
	{
		return this.fileName.contains( "LangLa.exe" );
	}

	public boolean isCoreJar()
	{
		return this.fileName.contains( "core.jar" );
	}

	public boolean isGdxJar()
	{
		return this.fileName.contains( "gdx.jar" );
	}
}
