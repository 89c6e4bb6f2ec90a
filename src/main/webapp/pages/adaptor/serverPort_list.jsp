<%@ include file="/pages/common/header.jsp" %>
<script type="text/javascript">
function page(start, count) { window.location = 'adaptor.do?action=serverPort_list&start=' + start; }
</script>
<h2>Server port adaptor</h2>
<form name="serverPort" method="get" action="adaptor.do">
  <input type="hidden" name="action" value="serverPort_list"/>
  Adaptor id <input type="text" name="serverPort_adaptorId_filter" value="<c:out value='${sessionScope.serverPort_adaptorId_filter}'/>"/>
  Port <input type="text" name="serverPort_port_filter" value="<c:out value='${sessionScope.serverPort_port_filter}'/>"/>
  Type <input type="text" name="serverPort_type_filter" value="<c:out value='${sessionScope.serverPort_type_filter}'/>"/>
  Server <input type="text" name="serverPort_server_filter" value="<c:out value='${sessionScope.serverPort_server_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="adaptor.do?action=serverPort_list&clear=true">Clear</a> | <a href="adaptor.do?action=serverPort_create&clear=true">Add server port</a>
</form>
<table border="1">
  <tr>
    <th>Adaptor id <a href="adaptor.do?action=serverPort_list&serverPort_fieldOrder=serverPort.adaptorId&serverPort_orderType=asc">&#9650;</a><a href="adaptor.do?action=serverPort_list&serverPort_fieldOrder=serverPort.adaptorId&serverPort_orderType=desc">&#9660;</a></th>
    <th>Port <a href="adaptor.do?action=serverPort_list&serverPort_fieldOrder=serverPort.port&serverPort_orderType=asc">&#9650;</a><a href="adaptor.do?action=serverPort_list&serverPort_fieldOrder=serverPort.port&serverPort_orderType=desc">&#9660;</a></th>
    <th>Type</th>
    <th>Server</th>
    <th>Group</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${serverPortList}">
  <tr>
    <td><a href="adaptor.do?action=newDetail_ServerPort&adaptorId=<c:out value='${item.adaptorId}'/>"><c:out value="${item.adaptorId}"/></a></td>
    <td><c:out value="${item.port}"/></td>
    <td><c:out value="${item.type}"/></td>
    <td><c:out value="${item.server}"/></td>
    <td><c:out value="${item.group}"/></td>
    <td><a href="adaptor.do?action=serverPort_edit_search&idSearch=<c:out value='${item.adaptorId}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
