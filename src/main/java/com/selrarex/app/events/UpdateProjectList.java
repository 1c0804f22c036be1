/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.selrarex.app.events;

public class UpdateProjectList {
}
