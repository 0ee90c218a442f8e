// Stand-in for the gateway's API
package com.apigee.flow.execution;

public enum ExecutionResult {
    SUCCESS
}
