package common;

/**
 * Base of the tests of jobs that reach the cloud service connectors.
 */
public abstract class MockServiceConnectorMgtTestBase extends ServiceTestsBase {
}
