package com.corncop.virgo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the processor's facts from the system files.
 */
public class VirgoCpuManager {

	private static final String MAX_FREQ_FILE = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

	/** The highest frequency of the first core in kHz, as the system writes it, or "N/A" when it can't be read. */
	public static String getMaxCpuFreq() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(MAX_FREQ_FILE));
			try {
				String line = reader.readLine();
				return line == null ? "N/A" : line.trim();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return "N/A";
		}
	}
}
