<%@ include file="/pages/common/header.jsp" %>
<h2>Add channel</h2>
<form name="channel" method="post" action="rekonConfig.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Channel name</td><td><input type="text" name="channelName" value="<c:out value='${channel.channelName}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save and set up its processes"/> <a href="rekonConfig.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
