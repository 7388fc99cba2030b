/*
 * Keeps a fixed-size table of best scores with names, plus the running score of the current game,
 * and stores the table in a record store with one record per slot. loadScores refills the table
 * with placeholders and then reads the records; if the store has the wrong record count, it is
 * first rewritten from the table. qualifies or beats has to run before insertScore, because they
 * set insertIndex, the slot that insertScore fills.
 */
package game;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

public class HighScores
{
	/**
	 * The running score; addScore keeps it at 0 or above.
	 */
	private int score;
	/**
	 * A score has to be above this before it can enter the table.
	 */
	public int minScore;
	public String[] names;
	private RecordManager store = null;
	public int[] scores;
	public int size;
	public int insertIndex;

	public HighScores(int size)
	{
		this.size = size;
		minScore = 0;
		loadScores();
	}

	public void addScore(int amount)
	{
		score += amount;
		if (score < 0)
		{
			score = 0;
		}
	}

	public boolean qualifies()
	{
		if (score <= minScore) return false;
		insertIndex = 0;
		// Stops at the first slot holding a lower score, so ties rank below existing entries.
		// Example: with the table 500, 300, 0 and a score of 300, insertIndex is 2.
		while (insertIndex < size && score <= scores[insertIndex])
		{
			insertIndex++;
		}
		return insertIndex < size;
	}

	public boolean beats(int index)
	{
		if (score <= minScore) return false;
		insertIndex = index;
		return score > scores[insertIndex];
	}

	private void closeStore() throws RecordStoreException
	{
		if (store != null)
		{
			store.closeStore();
			store = null;
		}
	}

	public void loadScores()
	{
		try
		{
			// Placeholders come first, so a read failure leaves a full table of dashes and zeros
			// for the slots not yet read.
			resetScores();
			openStore();
			for (int i = 0; i < size; i++)
			{
				store.nextRecord();
				scores[i] = store.readInt();
				names[i] = store.readString();
			}
			closeStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void openStore() throws RecordStoreException, IOException
	{
		if (store == null)
		{
			store = new RecordManager();
			store.openStore(GameConfig.hiStoreName);
		}

		// A store whose record count differs from size is wiped and refilled from the current
		// table, which loadScores has just reset to placeholders.
		if (store.getRecordCount() != size)
		{
			if (store.getRecordCount() != 0)
			{
				store.resetStore();
			}
			for (int i = 0; i < size; i++)
			{
				store.writeInt(scores[i]);
				store.writeString(names[i]);
				store.addBufferedRecord();
			}
		}
	}

	public void resetScores()
	{
		names = new String[size];
		scores = new int[size];
		for (int i = 0; i < size; i++)
		{
			names[i] = "------";
			scores[i] = 0;
		}
	}

	public void clearScore()
	{
		score = 0;
	}

	public void saveScores()
	{
		try
		{
			openStore();
			for (int i = 0; i < size; i++)
			{
				store.writeInt(scores[i]);
				store.writeString(names[i]);
				store.commitBufferedRecord(i + 1);
			}
			closeStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public int getScore()
	{
		return score;
	}

	public void insertScore(String name)
	{
		if (insertIndex < size)
		{
			// Entries from insertIndex down shift one slot, and the last one falls off.
			for (int i = size - 1; i > insertIndex; i--)
			{
				scores[i] = scores[i - 1];
				names[i] = names[i - 1];
			}
			names[insertIndex] = name;
			scores[insertIndex] = score;

			try
			{
				openStore();
				int i = insertIndex;
				// Writing stops at the first zero score, and record numbers are the slot plus one.
				while (i < size && scores[i] != 0)
				{
					store.writeInt(scores[i]);
					store.writeString(names[i]);
					store.commitBufferedRecord(i + 1);
					i++;
				}
				closeStore();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
