package com.selnebex.ow.eclipseconf.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * The tests that run inside the launched platform (see {@link OwcTestApplication}); a new test
 * class joins by being listed here.
 */
@RunWith(Suite.class)
@SuiteClasses({ PluginEditorTests.class, MimetableEditorTests.class, ProjectActionsTests.class, MatrixExportTests.class })
public class PlatformTests
{
}
