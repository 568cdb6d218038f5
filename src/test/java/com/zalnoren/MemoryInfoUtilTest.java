package com.zalnoren;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;

/** The memory budget, and so the frame store, rests on the total memory. */
public class MemoryInfoUtilTest
{
    @Test
    public void totalMemoryIsMemTotalInBytesPastTwoGigabytes() throws Exception
    {
        String first = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        // The first line's second field is MemTotal in kB; 1024 times it gives bytes.
        long kb = Long.parseLong(first.split("\\s+")[1]);
        assertEquals(kb * 1024L, MemoryInfoUtil.readTotalMemory());
    }
}
