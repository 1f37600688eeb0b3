/*
 * Has no fields, so Gson builds one per attachment but keeps none of its data.
 */
package com.gardanex.ingenium.tca343.Model.response.conversation;

public class AttachmentsArray {
}
