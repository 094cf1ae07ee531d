/*
 * Collects the guid, collection id and message for a MessageRequest. The MessageRequest
 * constructor reads the package-private fields directly, and build() validates the result.
 */
package com.galratix.games.api.opensocial;

public class MessageRequestBuilder extends OpenSocialCore.BaseRequestBuilder<MessageRequest, MessageRequestBuilder>
{
  String collectionId;
  MessageRequest.MessageBody message;

  protected MessageRequest buildInternal()
  {
    return new MessageRequest(this);
  }

  /**
   * Makes the protected base setter public and returns this builder type for chaining.
   */
  public MessageRequestBuilder setGuid(String userId)
  {
    return (MessageRequestBuilder)super.setGuid(userId);
  }

  public MessageRequestBuilder setMessage(MessageRequest.MessageBody message)
  {
    this.message = message;
    return this;
  }

  public MessageRequestBuilder setCollectionId(String collectionId)
  {
    this.collectionId = collectionId;
    return this;
  }

  public String getGuid()
  {
    return super.getGuid();
  }
}
