package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class FrameTimerTest {
	@Test
	public void limitsTheFrameRateClampsLongFramesAndCountsFps() throws Exception {
		FrameTimer timer = new FrameTimer();
		long t = System.currentTimeMillis();
		timer.tick();   // a frame faster than 32 fps waits for the rest of its 1/32 s
		assertTrue(System.currentTimeMillis() - t >= 25);

		Thread.sleep(300);
		timer.tick();   // a frame slower than 8 fps counts as 1/8 s
		assertEquals(0.125f, timer.deltaSeconds, 1e-6f);

		// Reset so the 300 ms pause is left out of the fps count.
		timer.reset();
		timer.period = 200;
		boolean measured = false;
		for (long end = System.currentTimeMillis() + 1000; !measured && System.currentTimeMillis() < end;)
			measured = timer.tick();
		assertTrue(measured);
		// The 32 fps cap holds the measured rate near 32; the range allows for sleep and clock
		// jitter.
		assertTrue("fps " + timer.getFps(), timer.getFps() >= 28 && timer.getFps() <= 33);
	}
}
