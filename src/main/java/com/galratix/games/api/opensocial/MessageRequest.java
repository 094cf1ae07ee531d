/*
 * Builds a POST that sends a message as JSON to /messages/{guid}/{collectionId}, with values taken
 * from a MessageRequestBuilder. The body is a MessageBody serialized by Gson. Its lists are
 * created only when something is added, so unused lists are left out of the JSON instead of being
 * sent as empty arrays. validate runs on build() and checks the consumer, guid, collection id and
 * message before any URL is made.
 */
package com.galratix.games.api.opensocial;

import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.HttpMethod;

import exceptions.InvalidRequestException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MessageRequest extends OpenSocialCore.BaseRequest<MessageResponse>
{
  private final String collectionId;
  private final MessageBody message;

  MessageRequest(MessageRequestBuilder builder)
  {
    super(MessageResponse.class, builder);
    this.message = builder.message;
    this.collectionId = builder.collectionId;
  }

  protected Object getBodyModel()
  {
    return this.message;
  }

  protected HttpMethod getHttpMethod()
  {
    return HttpMethod.POST;
  }

  protected String getUrlPath()
  {
    return "/messages/" + getGuid() + "/" + this.collectionId;
  }

  /**
   * Runs the base consumer check first. It then throws InvalidRequestException for the first of
   * guid, collection id or message that is null. BaseRequest.getUrl calls this again before it
   * builds the URL.
   */
  protected void validate()
  {
    super.validate();
    if (getGuid() == null) {
      throw new InvalidRequestException("Guid must be set.");
    }
    if (this.collectionId == null) {
      throw new InvalidRequestException("Message Collection ID must be set.");
    }
    if (this.message == null) {
      throw new InvalidRequestException("Message must be set.");
    }
  }

  /**
   * Gson skips the two transient lock fields. Each lock guards only the lazy creation of its own
   * list.
   */
  public static class MessageBody
  {
    private final transient Object itemsLock = new Object();
    /**
     * Serialized under the key "urls". The field stays null, and so is left out of the JSON, until
     * items are added.
     */
    @SerializedName("urls")
    private List<Object> items;

    @SerializedName("body")
    private String body;
    private final transient Object recipientsLock = new Object();

    @SerializedName("recipients")
    private List<String> recipients;

    @SerializedName("title")
    private String title;

    private void ensureItems()
    {
      synchronized (this.itemsLock)
      {
        if (this.items == null) {
          this.items = new ArrayList();
        }
        return;
      }
    }

    private void ensureRecipients()
    {
      synchronized (this.recipientsLock)
      {
        if (this.recipients == null) {
          this.recipients = new ArrayList();
        }
        return;
      }
    }

    /**
     * Null or empty input changes nothing, so the list, and with it the "urls" key, stays absent.
     */
    public MessageBody addItems(Collection<Object> items)
    {
      if ((items != null) && (items.size() > 0))
      {
        ensureItems();
        this.items.addAll(items);
      }
      return this;
    }

    /**
     * As with items, null or empty input leaves recipients null and out of the JSON.
     */
    public MessageBody addRecipients(Collection<String> userIds)
    {
      if ((userIds != null) && (userIds.size() > 0))
      {
        ensureRecipients();
        this.recipients.addAll(userIds);
      }
      return this;
    }

    public MessageBody setBody(String body)
    {
      this.body = body;
      return this;
    }

    public MessageBody setTitle(String title)
    {
      this.title = title;
      return this;
    }
  }
}
