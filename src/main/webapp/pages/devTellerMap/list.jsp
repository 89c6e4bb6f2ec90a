<%@ include file="/pages/common/header.jsp" %>
<h2>Device-teller map</h2>
<form name="devTellerMap" method="get" action="devTellerMap.do">
  <input type="hidden" name="action" value="list"/>
  Group <select name="devTellerMap_group_filter">
    <option value=""></option>
    <c:forEach var="g" items="${groupList}">
    <option value="<c:out value='${g.name}'/>"<c:if test="${g.name == sessionScope.devTellerMap_group_filter}"> selected="selected"</c:if>><c:out value="${g.name}"/></option>
    </c:forEach>
  </select>
  Device id <input type="text" name="devTellerMap_deviceId_filter" value="<c:out value='${sessionScope.devTellerMap_deviceId_filter}'/>"/>
  Device name <input type="text" name="devTellerMap_deviceName_filter" value="<c:out value='${sessionScope.devTellerMap_deviceName_filter}'/>"/>
  Terminal id <input type="text" name="devTellerMap_terminalId_filter" value="<c:out value='${sessionScope.devTellerMap_terminalId_filter}'/>"/>
  Terminal IP <input type="text" name="devTellerMap_terminalIp_filter" value="<c:out value='${sessionScope.devTellerMap_terminalIp_filter}'/>"/>
  Teller id <input type="text" name="devTellerMap_tellerId_filter" value="<c:out value='${sessionScope.devTellerMap_tellerId_filter}'/>"/>
  Control unit <input type="text" name="devTellerMap_ctrlUnitId_filter" value="<c:out value='${sessionScope.devTellerMap_ctrlUnitId_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="devTellerMap.do?action=list&clear=true">Clear</a> | <a href="devTellerMap.do?action=create">Add mapping</a> | <a href="devTellerMap.do?action=edit">Edit a mapping</a>
</form>
<table border="1">
  <tr>
    <th>No</th>
    <th>Group <a href="devTellerMap.do?action=list&devTellerMap_fieldOrder=devTellerMap.group&devTellerMap_orderType=asc">&#9650;</a><a href="devTellerMap.do?action=list&devTellerMap_fieldOrder=devTellerMap.group&devTellerMap_orderType=desc">&#9660;</a></th>
    <th>Device id <a href="devTellerMap.do?action=list&devTellerMap_fieldOrder=devTellerMap.deviceId&devTellerMap_orderType=asc">&#9650;</a><a href="devTellerMap.do?action=list&devTellerMap_fieldOrder=devTellerMap.deviceId&devTellerMap_orderType=desc">&#9660;</a></th>
    <th>Device name</th>
    <th>Terminal id</th>
    <th>Terminal IP</th>
    <th>Teller id <a href="devTellerMap.do?action=list&devTellerMap_fieldOrder=devTellerMap.tellerId&devTellerMap_orderType=asc">&#9650;</a><a href="devTellerMap.do?action=list&devTellerMap_fieldOrder=devTellerMap.tellerId&devTellerMap_orderType=desc">&#9660;</a></th>
    <th>Control unit</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${devTellerMapList}" varStatus="row">
  <tr>
    <td>${devTellerMap_start + row.count}</td>
    <td><c:out value="${item.group}"/></td>
    <td><a href="devTellerMap.do?action=detail&id=${item.id}"><c:out value="${item.deviceId}"/></a></td>
    <td><c:out value="${item.deviceName}"/></td>
    <td><c:out value="${item.terminalId}"/></td>
    <td><c:out value="${item.terminalIp}"/></td>
    <td><c:out value="${item.tellerId}"/></td>
    <td><c:out value="${item.ctrlUnitId}"/></td>
    <td><c:url var="editUrl" value="devTellerMap.do"><c:param name="action" value="edit_search"/><c:param name="group_search" value="${item.group}"/><c:param name="deviceId_search" value="${item.deviceId}"/></c:url><a href="${editUrl}">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
