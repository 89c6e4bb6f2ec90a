<%@ include file="/pages/common/header.jsp" %>
<h2>Reconciliation channel</h2>
<form name="channel" method="get" action="rekonConfig.do">
  <input type="hidden" name="action" value="list"/>
  Channel name <input type="text" name="channel_channelName_filter" value="<c:out value='${sessionScope.channel_channelName_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="rekonConfig.do?action=list&clear=true">Clear</a> | <a href="rekonConfig.do?action=create">Add channel</a>
  | <a href="rekonConfig.do?action=create_reconProcess&clear=true">Recon processes</a>
  | <a href="rekonConfig.do?action=create_reconAction&clear=true">Recon actions</a>
</form>
<table border="1">
  <tr>
    <th>Channel name <a href="rekonConfig.do?action=list&channel_fieldOrder=channel.channelName&channel_orderType=asc">&#9650;</a><a href="rekonConfig.do?action=list&channel_fieldOrder=channel.channelName&channel_orderType=desc">&#9660;</a></th>
    <th>Status</th>
    <th>Modified by</th>
  </tr>
  <c:forEach var="item" items="${channelList}">
  <tr>
    <td><a href="rekonConfig.do?action=detail&channelPk=<c:out value='${item.channelPk}'/>"><c:out value="${item.channelName}"/></a></td>
    <td><c:out value="${item.channelStatus}"/></td>
    <td><c:out value="${item.modifiedBy}"/></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<form name="dataQuery" method="get" action="rekonConfig.do">
  <input type="hidden" name="action" value="edit_search"/>
  Data query code <input type="text" name="queryCodeSearch"/> <input type="submit" value="Edit data query"/>
</form>
<%@ include file="/pages/common/footer.jsp" %>
