/*
 * Checks the figures on the system information screen. Partition sizes come from StatFs stats
 * registered per path before each test, and RAM and swap come from the laid /proc/meminfo. Each
 * bar shows the used share as a whole percent.
 */
package com.belranex.a2sdGUI;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

public class SysInfoTest extends Host {

	@Before
	public void partitions() {
		// Blocks of 4 kB: 256 make 1 MB. /data and /sd-ext are over 2 GB.
		ShadowStatFs.registerStats("/data", 3072 * 256, 1024 * 256, 1024 * 256);
		ShadowStatFs.registerStats("/sd-ext", 8192 * 256, 6144 * 256, 6144 * 256);
		ShadowStatFs.registerStats("/cache", 40 * 256, 30 * 256, 30 * 256);
	}

	private static String text(SysInfo screen, int view) {
		return ((android.widget.TextView) screen.findViewById(view)).getText().toString();
	}

	@Test
	public void showsTheFigures() throws Exception {
		SysInfo screen = open(SysInfo.class);
		assertEquals("Internal free (total): 1024MB(3072MB)", text(screen, R.id.spaceOnInt));
		// Bars show the used share truncated: (3072 − 1024) × 100 / 3072 = 66.67 gives 66.
		assertEquals(66, screen.progressOnInt.getProgress());
		assertEquals("SD ext free (total): 6144MB(8192MB)", text(screen, R.id.spaceOnExt));
		assertEquals(25, screen.progressOnExt.getProgress());
		assertEquals("Cache free (total): 30MB(40MB)", text(screen, R.id.spaceOnCache));
		assertEquals(25, screen.progressOnCache.getProgress());
		assertEquals("RAM free (total): 143MB(415MB)", text(screen, R.id.spaceOnMem));
		// RAM uses 415 − 143 = 272 MB, which gives 65, and swap's 17 of 65 MB gives 26.
		assertEquals(65, screen.progressOnMem.getProgress());
		assertEquals("Swap free (total): 48MB(65MB)", text(screen, R.id.spaceOnSwap));
		assertEquals(26, screen.progressOnSwap.getProgress());
		// The total row adds RAM and swap: 143 + 48 = 191 free of 415 + 65 = 480.
		assertEquals("RAM and swap free (total): 191MB(480MB)", text(screen, R.id.spaceOnTotal));
		assertEquals(View.VISIBLE, screen.spaceOnTotal.getVisibility());
	}

	@Test
	public void anExtDataPartitionIsNotTheSdExt() throws Exception {
		// With /data mounted as ext4, the SD ext row must still take the figures of /sd-ext, not
		// those of /data.
		write("/device/proc/mounts", read("/device/proc/mounts").replace("/data type yaffs2", "/data type ext4"));
		SysInfo screen = open(SysInfo.class);
		assertEquals("SD ext free (total): 6144MB(8192MB)", text(screen, R.id.spaceOnExt));
	}

	@Test
	public void withoutSwapItsRowsAreHidden() throws Exception {
		// Zero swap totals hide the swap and total rows and their bars, and leave the RAM row
		// unchanged.
		write("/proc/meminfo", "MemTotal: 415268 kB\nMemFree: 23508 kB\nCached: 118940 kB\nSwapTotal: 0 kB\nSwapFree: 0 kB\n");
		SysInfo screen = open(SysInfo.class);
		assertEquals("RAM free (total): 143MB(415MB)", text(screen, R.id.spaceOnMem));
		assertEquals(View.GONE, screen.spaceOnSwap.getVisibility());
		assertEquals(View.GONE, screen.progressOnSwap.getVisibility());
		assertEquals(View.GONE, screen.spaceOnTotal.getVisibility());
		assertEquals(View.GONE, screen.progressOnTotal.getVisibility());
	}

	@Test
	public void refreshReadsTheFiguresAgain() throws Exception {
		SysInfo screen = open(SysInfo.class);
		// The replace relies on the exact spacing of the laid meminfo line; 100000 kB more free
		// shows as 100 MB more, so 143 becomes 243.
		write("/proc/meminfo", read("/proc/meminfo").replace("MemFree:           23508", "MemFree:          123508"));
		screen.findViewById(R.id.refreshButton).performClick();
		// Refresh rereads in the background, so the checker is awaited before the text is read.
		awaitChecker(screen);
		assertEquals("RAM free (total): 243MB(415MB)", text(screen, R.id.spaceOnMem));
	}
}
