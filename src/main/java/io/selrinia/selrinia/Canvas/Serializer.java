/*
 * Saves and restores a canvas in the canvas_canvas directory under the app cache. The native work
 * runs on AsyncTask's thread pool, and results come back through OnSerializeListener from
 * onPostExecute, which runs on the main thread. A native file map, shared by both directions, is
 * created on first use and guarded by the Serializer's monitor; clearSession and finalize release
 * it. Only one serialize runs at a time, and later requests are retried after 5000 ms.
 */
package io.selrinia.selrinia.Canvas;

import android.os.AsyncTask;
import android.os.Handler;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.Utils.L;

import java.io.File;

public class Serializer
{
	private static final String SESSION_BACKUP_DIR = "canvas_canvas";

	/**
	 * Built with new Handler(), so it binds to the Looper of the thread that constructs the
	 * Serializer, and the retries it posts run on that thread.
	 */
	private Handler postponeHandler;

	/**
	 * Tracks only the latest serialize task; deserialize tasks are not stored.
	 */
	private AsyncTask<Long, Long, Void> threadHandle;
	private long mapHandle;
	/**
	 * Shared by both directions and reset by each call, so a logged duration counts from the most
	 * recent start.
	 */
	private long startTime;

	private native void serialize(long canvasHandle, long mapHandle, String dirPath);
	private native Canvas deserialize(String dirPath, long mapHandle);

	private native long initFileMap();
	private native void releaseFileMap(long mapHandle);

	public Serializer()
	{
		postponeHandler = new Handler();
	}

	@Override
	protected void finalize() throws Throwable
	{
		if(0L != mapHandle)
		{
			releaseFileMap(mapHandle);
		}

		super.finalize();
	}

	public void serialize(final Canvas canvas, final OnSerializeListener serializeListener)
	{
		startTime = System.currentTimeMillis();

		if(canvas.isValid())
		{
			// Pending callbacks are cleared first, so only the newest request waits. For example,
			// three calls during one save leave a single retry 5000 ms later, with the last canvas
			// and listener.
			if(null != threadHandle && AsyncTask.Status.FINISHED != threadHandle.getStatus())
			{
				L.w("Serialize already running, postponing for 5000 ms");
				postponeHandler.removeCallbacksAndMessages(null);
				postponeHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						Serializer.this.serialize(canvas, serializeListener);
					}
				}, 5000);
			}
			else
			{
				// The canvas handle is the task's only parameter and is read back as longs[0].
				threadHandle = new AsyncTask<Long, Long, Void>()
				{
					@Override
					protected Void doInBackground(Long... longs)
					{
						File f = new File(BabyApplication.get().getCacheDir().getAbsolutePath(), Serializer.SESSION_BACKUP_DIR);

						if(!f.exists())
						{
							f.mkdir();
						}

						// The map is used under the serializer's lock, so clearSession cannot free
						// it meanwhile.
						synchronized(Serializer.this)
						{
							if(0L == mapHandle)
							{
								mapHandle = Serializer.this.initFileMap();
							}

							Serializer.this.serialize(longs[0], mapHandle, f.getAbsolutePath());
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid)
					{
						super.onPostExecute(aVoid);

						L.d("Serialized: " + (System.currentTimeMillis() - startTime) + "ms");
						if(null != serializeListener)
						{
							serializeListener.onSerializeFinished(null);
						}
					}
				};

				threadHandle.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, canvas.getHandle());
			}
		}
		else
		{
			L.w("Serialize finished, nothing to save");
			if(null != serializeListener)
			{
				serializeListener.onSerializeFinished(null);
			}
		}
	}

	public void deserialize(final OnSerializeListener serializeListener)
	{
		startTime = System.currentTimeMillis();
		File f = new File(BabyApplication.get().getCacheDir().getAbsolutePath(), Serializer.SESSION_BACKUP_DIR);

		// With no directory, the listener gets a new empty Canvas at once, on the calling thread.
		if(!f.exists() || !f.isDirectory())
		{
			L.w("Deserialize finished, no directory");
			if(null != serializeListener)
			{
				serializeListener.onSerializeFinished(new Canvas());
			}

			return;
		}

		AsyncTask<String, Long, Canvas> deserializeHandle = new AsyncTask<String, Long, Canvas>()
		{
			@Override
			protected Canvas doInBackground(String... strings)
			{
				synchronized(Serializer.this)
				{
					if(0L == mapHandle)
					{
						mapHandle = Serializer.this.initFileMap();
					}

					return deserialize(strings[0], mapHandle);
				}
			}

			@Override
			protected void onPostExecute(Canvas canvas)
			{
				super.onPostExecute(canvas);

				if(null != serializeListener)
				{
					L.w("Deserialized: " + (System.currentTimeMillis() - startTime) + "ms");
					serializeListener.onSerializeFinished(canvas);
				}
			}
		};

		deserializeHandle.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, f.getAbsolutePath());
	}

	public void clearSession()
	{
		// Only direct children are deleted. File.delete fails on a subdirectory that still has
		// entries, and in that case the final delete of f fails too.
		File f = new File(BabyApplication.get().getCacheDir().getAbsolutePath(), Serializer.SESSION_BACKUP_DIR);

		if(f.exists() && f.isDirectory())
		{
			String[] children = f.list();

			for(int i = 0; i < children.length; i++)
			{
				new File(f, children[i]).delete();
			}

			f.delete();
		}

		// Waits for a running serialize or deserialize to finish with the map.
		synchronized(this)
		{
			if(0L != mapHandle)
			{
				releaseFileMap(mapHandle);
				mapHandle = 0L;
			}
		}
	}

	public interface OnSerializeListener
	{
		void onSerializeFinished(Canvas canvas);
	}
}
